/*
 * Mixin config plugin that decides at load time which optional mixins to register. On the client
 * it adds GunItemRendererMixin when a mod file with id pointblank is loaded. It adds
 * GunDisplayInstanceMixin when tacz is loaded and its GunDisplayInstance declares getSounds taking
 * a String and returning a ResourceLocation. Any mixin listed is applied to every target, since
 * shouldApplyMixin always returns true.
 */
package com.altato.mixins;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public class OptionalMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    /**
     * Looks the class up through the Mixin service's bytecode provider and matches the method name
     * and descriptor exactly. Any throwable, such as a class that cannot be found, gives false.
     */
    private boolean hasLegacyTaczSounds() {
        try {
            return MixinService.getService().getBytecodeProvider()
                    .getClassNode("com.tacz.guns.client.resource.GunDisplayInstance")
                    .methods.stream()
                    .anyMatch(method -> method.name.equals("getSounds")
                            && method.desc.equals("(Ljava/lang/String;)Lnet/minecraft/resources/ResourceLocation;"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName) { return true; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() {
        // On any non-client dist the list is empty, so neither gun mixin is registered.
        if (FMLEnvironment.dist != Dist.CLIENT) return List.of();

        List<String> mixins = new ArrayList<>();
        // Presence is checked by mod file id in the loading mod list, not by the classes
        // themselves.
        if (FMLLoader.getLoadingModList().getModFileById("pointblank") != null) {
            mixins.add("GunItemRendererMixin");
        }
        // Only apply the TACZ sound mixin when GunDisplayInstance still has getSounds(String);
        // an unreadable class node counts as absent.
        if (FMLLoader.getLoadingModList().getModFileById("tacz") != null && hasLegacyTaczSounds()) {
            mixins.add("GunDisplayInstanceMixin");
        }
        return mixins;
    }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
