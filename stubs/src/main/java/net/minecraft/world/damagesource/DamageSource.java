// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a message id, the entity that dealt the damage directly and the one responsible for it. */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }
    public DamageSource(String msgId, Entity entity) { this(msgId, entity, entity); }
    public String m_19385_() { return msgId; } // getMsgId
    public Entity m_7640_() { return directEntity; } // getDirectEntity
    public Entity m_7639_() { return causingEntity; } // getEntity
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
