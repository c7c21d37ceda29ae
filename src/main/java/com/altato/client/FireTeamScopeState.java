package com.altato.client;

import com.altato.squad.FireTeam;

/** The fire team the client's orders address; never null, ALL by default. */
public final class FireTeamScopeState {
    public static final FireTeamScopeState INSTANCE = new FireTeamScopeState();

    private volatile FireTeam currentScope = FireTeam.ALL;

    private FireTeamScopeState() {
    }

    public FireTeam getCurrentScope() {
        return currentScope;
    }

    public void setCurrentScope(FireTeam scope) {
        currentScope = scope == null ? FireTeam.ALL : scope;
    }
}
