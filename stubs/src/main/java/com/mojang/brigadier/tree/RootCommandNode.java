// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    public String getName() { return ""; }
    public void parse(StringReader reader, Map<String, Object> arguments) { } // the root reads nothing
}
