/*
 * Holds one squad's saved state (leader, members, mode, optional callsign and threat intel) and
 * turns it into an NBT compound and back for SquadManager. Members are written as a list of
 * compounds, each with an "Id" key. The danger map is created fresh with each instance and never
 * written, so it starts empty after a load.
 */
package com.altato.squad;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * One squad: its leader, members, mode, danger map and shared threat intel. The danger map is
 * rebuilt at run time and is not saved.
 */
public class SquadData {
    private final UUID squadId;
    private final UUID leaderId;
    /**
     * getMemberIds hands out this live list, and SquadManager edits it directly; the class itself
     * does not stop duplicates.
     */
    private final List<UUID> memberIds = new ArrayList<>();
    private SquadMode mode = SquadMode.FOLLOW;
    @Nullable
    private String callsign;
    private final SquadDangerMap dangerMap = new SquadDangerMap();
    private final SquadThreatIntel threatIntel;

    public SquadData(UUID squadId, UUID leaderId) {
        this(squadId, leaderId, new SquadThreatIntel());
    }

    /**
     * load uses this constructor to pass in intel read from the tag; the public one starts with
     * empty intel.
     */
    private SquadData(UUID squadId, UUID leaderId, SquadThreatIntel threatIntel) {
        this.squadId = squadId;
        this.leaderId = leaderId;
        this.threatIntel = threatIntel;
    }

    public UUID getSquadId() {
        return squadId;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public List<UUID> getMemberIds() {
        return memberIds;
    }

    public int getMemberCount() {
        return memberIds.size();
    }

    public SquadMode getMode() {
        return mode;
    }

    public void setMode(SquadMode mode) {
        this.mode = mode;
    }

    /** Garrison squads accept pings only with a callsign. */
    public boolean hasCallsign() {
        // A blank callsign such as "  " counts as none, so save also leaves it out.
        return callsign != null && !callsign.isBlank();
    }

    /** Null or blank removes the callsign. */
    public void setCallsign(@Nullable String callsign) {
        this.callsign = callsign;
    }

    public SquadDangerMap getDangerMap() {
        return dangerMap;
    }

    public SquadThreatIntel getThreatIntel() {
        return threatIntel;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", squadId);
        tag.m_128362_("Leader", leaderId);
        ListTag members = new ListTag();
        for (UUID id : memberIds) {
            CompoundTag member = new CompoundTag();
            member.m_128362_("Id", id);
            members.add(member);
        }
        tag.m_128365_("Members", members);
        tag.m_128359_("Mode", mode.name());
        if (hasCallsign()) tag.m_128359_("Callsign", callsign);
        tag.m_128365_("Intel", threatIntel.toNBT());
        return tag;
    }

    /** Null when the id or leader is missing. An unknown mode reads as FOLLOW. */
    @Nullable
    static SquadData load(CompoundTag tag) {
        if (!tag.m_128403_("Id") || !tag.m_128403_("Leader")) return null;
        SquadData squad = new SquadData(tag.m_128342_("Id"), tag.m_128342_("Leader"),
                SquadThreatIntel.fromNBT(tag.m_128469_("Intel")));
        // Type 10 asks for compound entries, so a list of any other element type reads as empty.
        ListTag members = tag.m_128437_("Members", 10);
        for (int i = 0; i < members.size(); i++) {
            if (members.m_128728_(i).m_128403_("Id")) squad.memberIds.add(members.m_128728_(i).m_128342_("Id"));
        }
        for (SquadMode mode : SquadMode.values()) {
            if (mode.name().equals(tag.m_128461_("Mode"))) squad.mode = mode;
        }
        String callsign = tag.m_128461_("Callsign");
        // A missing "Callsign" reads as an empty string and becomes null, so the field is null
        // when save did not write one.
        squad.callsign = callsign.isEmpty() ? null : callsign;
        return squad;
    }
}
