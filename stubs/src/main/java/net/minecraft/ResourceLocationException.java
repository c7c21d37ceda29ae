// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
