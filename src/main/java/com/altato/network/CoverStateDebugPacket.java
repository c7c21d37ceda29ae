/*
 * Carries one soldier's cover, threat, goal, scheduler, relocation, support, posture and movement
 * state from the server to the client for a debug display. fromSnapshot builds a packet from a
 * CombatStateSnapshot and folds several fire and movement readings into one short fireGate text.
 * encode writes every field in a fixed order and the FriendlyByteBuf constructor reads them back
 * in exactly that order, so any field added, removed or moved must change both together. handle
 * passes the decoded packet to ClientCoverStateDebugData on the client main thread.
 */
package com.altato.network;

import com.altato.AltaToMod;
import com.altato.client.ClientCoverStateDebugData;
import com.altato.combat.CombatStateSnapshot;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot of a soldier's cover/crawl state for client-side debug display.
 *
 * <p>Written by hand; nullable positions are a presence boolean followed by
 * the coords.
 */
public class CoverStateDebugPacket {

    /**
     * Always true when built by fromSnapshot; it is the first value on the wire, so the reader
     * takes it before anything else.
     */
    private final boolean renderEnabled;
    private final UUID soldierId;

    // --- identity + position ---
    private final String role;
    /**
     * Written with no presence flag, unlike the four optional positions below, so it must be
     * non-null when encode runs because writeVec reads its three coordinates directly.
     */
    private final Vec3 soldierPos;

    // --- cover / threat ---
    private final String coverState;
    private final String peekState;
    private final String squadMode;
    private final float suppressionLevel;
    private final boolean pinned;

    // --- goal + blacklist ---
    private final boolean wantCover;
    private final String wantCoverReason;
    private final int goalCooldown;
    private final int seekingTicks;
    private final int seekingTimeout;
    private final int stuckTicks;
    private final int maxStuckTicks;
    private final int noProgressTicks;
    private final int searchExhaustionTicks;
    private final int failedSearches;
    private final int blacklistSize;
    private final int blacklistClearInSec;

    // --- scheduler ---
    private final boolean searchPending;
    private final String queuedMode;
    private final int schedulerPending;

    // --- dispersal / follow ---
    private final String relocType;
    /**
     * Optional: encode writes a presence boolean and then the coordinates only when this is
     * non-null, so a decoded packet holds null when the sender had no centre.
     */
    private final Vec3 relocCenter;
    private final int relocBackoffTicks;
    private final String followBlockedBy;
    private final float ownerDist;

    // --- LMG support pipeline ---
    private final Boolean mgPipelinePlaceholder = null;
    private final boolean mgPipeline;
    /**
     * Optional in the same way as relocCenter, with its own presence boolean on the wire.
     */
    private final Vec3 mgAnchor;
    private final int mgAnchorAgeTicks;

    // --- suppression fan ---
    private final Vec3 suppressionCenter;
    private final int supCenterFreshTicks;
    /** Flank-lane target; may be null. */
    private final Vec3 laneTarget;

    // --- posture + cover contact ---
    private final String posture;
    private final boolean lowCrouching;
    private final boolean emergencyPosture;
    private final float currentCoverHeight;
    /**
     * May be null when built; encode sends an empty string in its place, so a decoded packet on
     * the client never holds null here.
     */
    private final String currentCoverType;

    // --- movement layer ---
    private final boolean traveling;
    private final boolean travelCrawl;
    private final boolean crawlHidesHere;
    private final int travelReroutesServed;
    /**
     * Built by fromSnapshot from several snapshot readings, with parts joined by single spaces;
     * encode sends an empty string when it is null.
     */
    private final String fireGate;

    /**
     * Stores each argument as given with no checks or copies; the parameter order matches the wire
     * order that encode and the decoding constructor use.
     */
    public CoverStateDebugPacket(boolean renderEnabled, UUID soldierId, String role, Vec3 soldierPos,
            String coverState, String peekState, String squadMode, float suppressionLevel, boolean pinned,
            boolean wantCover, String wantCoverReason, int goalCooldown,
            int seekingTicks, int seekingTimeout, int stuckTicks, int maxStuckTicks, int noProgressTicks,
            int searchExhaustionTicks, int failedSearches, int blacklistSize, int blacklistClearInSec,
            boolean searchPending, String queuedMode, int schedulerPending,
            String relocType, Vec3 relocCenter, int relocBackoffTicks, String followBlockedBy, float ownerDist,
            boolean mgPipeline, Vec3 mgAnchor, int mgAnchorAgeTicks,
            Vec3 suppressionCenter, int supCenterFreshTicks,
            Vec3 laneTarget,
            String posture, boolean lowCrouching, boolean emergencyPosture,
            float currentCoverHeight, String currentCoverType,
            boolean traveling, boolean travelCrawl, boolean crawlHidesHere,
            int travelReroutesServed, String fireGate) {
        this.renderEnabled = renderEnabled;
        this.soldierId = soldierId;
        this.role = role;
        this.soldierPos = soldierPos;
        this.coverState = coverState;
        this.peekState = peekState;
        this.squadMode = squadMode;
        this.suppressionLevel = suppressionLevel;
        this.pinned = pinned;
        this.wantCover = wantCover;
        this.wantCoverReason = wantCoverReason;
        this.goalCooldown = goalCooldown;
        this.seekingTicks = seekingTicks;
        this.seekingTimeout = seekingTimeout;
        this.stuckTicks = stuckTicks;
        this.maxStuckTicks = maxStuckTicks;
        this.noProgressTicks = noProgressTicks;
        this.searchExhaustionTicks = searchExhaustionTicks;
        this.failedSearches = failedSearches;
        this.blacklistSize = blacklistSize;
        this.blacklistClearInSec = blacklistClearInSec;
        this.searchPending = searchPending;
        this.queuedMode = queuedMode;
        this.schedulerPending = schedulerPending;
        this.relocType = relocType;
        this.relocCenter = relocCenter;
        this.relocBackoffTicks = relocBackoffTicks;
        this.followBlockedBy = followBlockedBy;
        this.ownerDist = ownerDist;
        this.mgPipeline = mgPipeline;
        this.mgAnchor = mgAnchor;
        this.mgAnchorAgeTicks = mgAnchorAgeTicks;
        this.suppressionCenter = suppressionCenter;
        this.supCenterFreshTicks = supCenterFreshTicks;
        this.laneTarget = laneTarget;
        this.posture = posture;
        this.lowCrouching = lowCrouching;
        this.emergencyPosture = emergencyPosture;
        this.currentCoverHeight = currentCoverHeight;
        this.currentCoverType = currentCoverType;
        this.traveling = traveling;
        this.travelCrawl = travelCrawl;
        this.crawlHidesHere = crawlHidesHere;
        this.travelReroutesServed = travelReroutesServed;
        this.fireGate = fireGate;
    }

    /** Build the packet payload from a combat state snapshot. */
    public static CoverStateDebugPacket fromSnapshot(CombatStateSnapshot s) {
        // Appends each part only when it has something to show and puts a space before a part only
        // when text already exists, so the result has no leading or doubled spaces and is empty
        // when nothing applies.
        StringBuilder fg = new StringBuilder();
        // Keeping the literal on the left means a null s.fireGate is treated like an active gate
        // name rather than throwing; a gate value g with fireGateTicks 12 gives "g 12t".
        if (!"none".equals(s.fireGate)) {
            fg.append(s.fireGate).append(' ').append(s.fireGateTicks).append('t');
        }
        // A negative count means there is no last shot to report, so the part is left out; 30
        // gives "shot30t".
        if (s.ticksSinceLastShot >= 0) {
            if (fg.length() > 0) fg.append(' ');
            fg.append("shot").append(s.ticksSinceLastShot).append('t');
        }
        // A negative error means no reading; otherwise it is rounded to a whole degree with no
        // decimals, so 7.4 gives "fe7" and 7.6 gives "fe8".
        if (s.facingErrorDeg >= 0.0f) {
            if (fg.length() > 0) fg.append(' ');
            fg.append(String.format("fe%.0f", s.facingErrorDeg));
        }
        // When the move reason is empty the word "blocked" stands in; with all four parts present
        // the text could read "g 12t shot30t fe7 move:blocked".
        if (!s.movingSupported) {
            if (fg.length() > 0) fg.append(' ');
            fg.append("move:").append(s.movementBlockReason.isEmpty() ? "blocked" : s.movementBlockReason);
        }
        // The first argument hard-codes renderEnabled to true; every other value comes straight
        // from the snapshot except the composed fire text.
        return new CoverStateDebugPacket(true, s.soldierId, s.role, s.position,
                s.coverState, s.peekState, s.squadMode, s.suppressionLevel, s.pinned,
                s.wantCover, s.wantCoverReason, s.goalCooldown, s.seekingTicks, s.seekingTimeout,
                s.stuckTicks, s.maxStuckTicks, s.noProgressTicks, s.searchExhaustionTicks,
                s.failedSearches, s.blacklistSize, s.blacklistClearInSec,
                s.searchPending, s.queuedMode, s.schedulerPending,
                s.relocType, s.relocCenter, s.relocBackoffTicks, s.followBlockedBy, s.ownerDist,
                s.mgPipeline, s.mgAnchor, s.mgAnchorAgeTicks,
                s.suppressionCenter, s.supCenterFreshTicks, s.laneTarget,
                s.posture, s.lowCrouching, s.emergencyPosture,
                s.currentCoverHeight, s.currentCoverType,
                s.traveling, s.travelCrawl, s.crawlHidesHere, s.travelReroutesServed, fg.toString());
    }

    /**
     * Decoding constructor: each read must line up one for one with the writes in encode, in the
     * same order, or every later field would be read from the wrong bytes.
     */
    public CoverStateDebugPacket(FriendlyByteBuf buf) {
        this.renderEnabled = buf.readBoolean();
        this.soldierId = buf.m_130259_();
        this.role = buf.m_130277_();
        this.soldierPos = readVec(buf);
        this.coverState = buf.m_130277_();
        this.peekState = buf.m_130277_();
        this.squadMode = buf.m_130277_();
        this.suppressionLevel = buf.readFloat();
        this.pinned = buf.readBoolean();
        this.wantCover = buf.readBoolean();
        this.wantCoverReason = buf.m_130277_();
        this.goalCooldown = buf.m_130242_();
        this.seekingTicks = buf.m_130242_();
        this.seekingTimeout = buf.m_130242_();
        this.stuckTicks = buf.m_130242_();
        this.maxStuckTicks = buf.m_130242_();
        this.noProgressTicks = buf.m_130242_();
        this.searchExhaustionTicks = buf.m_130242_();
        this.failedSearches = buf.m_130242_();
        this.blacklistSize = buf.m_130242_();
        this.blacklistClearInSec = buf.m_130242_();
        this.searchPending = buf.readBoolean();
        this.queuedMode = buf.m_130277_();
        this.schedulerPending = buf.m_130242_();
        this.relocType = buf.m_130277_();
        // The boolean read first says whether three coordinates follow; when false nothing more is
        // read for this field and it stays null.
        this.relocCenter = buf.readBoolean() ? readVec(buf) : null;
        this.relocBackoffTicks = buf.m_130242_();
        this.followBlockedBy = buf.m_130277_();
        this.ownerDist = buf.readFloat();
        this.mgPipeline = buf.readBoolean();
        this.mgAnchor = buf.readBoolean() ? readVec(buf) : null;
        this.mgAnchorAgeTicks = buf.m_130242_();
        this.suppressionCenter = buf.readBoolean() ? readVec(buf) : null;
        this.supCenterFreshTicks = buf.m_130242_();
        this.laneTarget = buf.readBoolean() ? readVec(buf) : null;
        this.posture = buf.m_130277_();
        this.lowCrouching = buf.readBoolean();
        this.emergencyPosture = buf.readBoolean();
        this.currentCoverHeight = buf.readFloat();
        this.currentCoverType = buf.m_130277_();
        this.traveling = buf.readBoolean();
        this.travelCrawl = buf.readBoolean();
        this.crawlHidesHere = buf.readBoolean();
        this.travelReroutesServed = buf.m_130242_();
        this.fireGate = buf.m_130277_();
    }

    /**
     * Reads x, y and z as three doubles, in the same order that writeVec writes them.
     */
    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * Writes the three coordinates of v in x, y, z order; v must not be null.
     */
    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    /**
     * Writes the fields in the same order the decoding constructor reads them. The four optional
     * positions each get a presence boolean written first.
     */
    public static void encode(CoverStateDebugPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.renderEnabled);
        buf.m_130077_(msg.soldierId);
        buf.m_130070_(msg.role);
        writeVec(buf, msg.soldierPos);
        buf.m_130070_(msg.coverState);
        buf.m_130070_(msg.peekState);
        buf.m_130070_(msg.squadMode);
        buf.writeFloat(msg.suppressionLevel);
        buf.writeBoolean(msg.pinned);
        buf.writeBoolean(msg.wantCover);
        buf.m_130070_(msg.wantCoverReason);
        buf.m_130130_(msg.goalCooldown);
        buf.m_130130_(msg.seekingTicks);
        buf.m_130130_(msg.seekingTimeout);
        buf.m_130130_(msg.stuckTicks);
        buf.m_130130_(msg.maxStuckTicks);
        buf.m_130130_(msg.noProgressTicks);
        buf.m_130130_(msg.searchExhaustionTicks);
        buf.m_130130_(msg.failedSearches);
        buf.m_130130_(msg.blacklistSize);
        buf.m_130130_(msg.blacklistClearInSec);
        buf.writeBoolean(msg.searchPending);
        buf.m_130070_(msg.queuedMode);
        buf.m_130130_(msg.schedulerPending);
        buf.m_130070_(msg.relocType);
        // The presence flag must go out even when the position is absent, so that the reader can
        // tell whether three coordinates follow.
        buf.writeBoolean(msg.relocCenter != null);
        if (msg.relocCenter != null) writeVec(buf, msg.relocCenter);
        buf.m_130130_(msg.relocBackoffTicks);
        buf.m_130070_(msg.followBlockedBy);
        buf.writeFloat(msg.ownerDist);
        buf.writeBoolean(msg.mgPipeline);
        buf.writeBoolean(msg.mgAnchor != null);
        if (msg.mgAnchor != null) writeVec(buf, msg.mgAnchor);
        buf.m_130130_(msg.mgAnchorAgeTicks);
        buf.writeBoolean(msg.suppressionCenter != null);
        if (msg.suppressionCenter != null) writeVec(buf, msg.suppressionCenter);
        buf.m_130130_(msg.supCenterFreshTicks);
        buf.writeBoolean(msg.laneTarget != null);
        if (msg.laneTarget != null) writeVec(buf, msg.laneTarget);
        buf.m_130070_(msg.posture);
        buf.writeBoolean(msg.lowCrouching);
        buf.writeBoolean(msg.emergencyPosture);
        buf.writeFloat(msg.currentCoverHeight);
        // Replaces a null with an empty string before writing, which means the client cannot tell
        // an absent cover type apart from an empty one.
        buf.m_130070_(msg.currentCoverType == null ? "" : msg.currentCoverType);
        buf.writeBoolean(msg.traveling);
        buf.writeBoolean(msg.travelCrawl);
        buf.writeBoolean(msg.crawlHidesHere);
        buf.m_130130_(msg.travelReroutesServed);
        buf.m_130070_(msg.fireGate == null ? "" : msg.fireGate);
    }

    /**
     * enqueueWork defers the body to the main thread instead of the network thread that delivered
     * the packet. DistExecutor then runs it only on the client side, so client-only types are
     * never touched on a dedicated server.
     */
    public static void handle(CoverStateDebugPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientCoverStateDebugData.INSTANCE.receive(msg);
            // The level check skips building the log call entirely when debug logging is off.
            if (AltaToMod.LOGGER.isDebugEnabled())
                AltaToMod.LOGGER.debug("[CoverStateDebug] received for {}", msg.soldierId);
        }));
        // Marks the packet as handled right away, while the queued work may still be waiting to
        // run.
        ctx.get().setPacketHandled(true);
    }

    // --- accessors ---

    public boolean renderEnabled() { return renderEnabled; }
    public UUID soldierId() { return soldierId; }
    public String role() { return role; }
    public Vec3 soldierPos() { return soldierPos; }
    public String coverState() { return coverState; }
    public String peekState() { return peekState; }
    public String squadMode() { return squadMode; }
    public float suppressionLevel() { return suppressionLevel; }
    public boolean pinned() { return pinned; }
    public boolean wantCover() { return wantCover; }
    public String wantCoverReason() { return wantCoverReason; }
    public int goalCooldown() { return goalCooldown; }
    public int seekingTicks() { return seekingTicks; }
    public int seekingTimeout() { return seekingTimeout; }
    public int stuckTicks() { return stuckTicks; }
    public int maxStuckTicks() { return maxStuckTicks; }
    public int noProgressTicks() { return noProgressTicks; }
    public int searchExhaustionTicks() { return searchExhaustionTicks; }
    public int failedSearches() { return failedSearches; }
    public int blacklistSize() { return blacklistSize; }
    public int blacklistClearInSec() { return blacklistClearInSec; }
    public boolean searchPending() { return searchPending; }
    public String queuedMode() { return queuedMode; }
    public int schedulerPending() { return schedulerPending; }
    public String relocType() { return relocType; }
    /**
     * Null when the sender had no relocation centre, as carried by the presence flag.
     */
    public Vec3 relocCenter() { return relocCenter; }
    public int relocBackoffTicks() { return relocBackoffTicks; }
    public String followBlockedBy() { return followBlockedBy; }
    public float ownerDist() { return ownerDist; }
    public boolean mgPipeline() { return mgPipeline; }
    public Vec3 mgAnchor() { return mgAnchor; }
    public int mgAnchorAgeTicks() { return mgAnchorAgeTicks; }
    public Vec3 suppressionCenter() { return suppressionCenter; }
    public int supCenterFreshTicks() { return supCenterFreshTicks; }
    public Vec3 laneTarget() { return laneTarget; }
    public String posture() { return posture; }
    public boolean lowCrouching() { return lowCrouching; }
    public boolean emergencyPosture() { return emergencyPosture; }
    public float currentCoverHeight() { return currentCoverHeight; }
    public String currentCoverType() { return currentCoverType; }
    public boolean traveling() { return traveling; }
    public boolean travelCrawl() { return travelCrawl; }
    public boolean crawlHidesHere() { return crawlHidesHere; }
    public int travelReroutesServed() { return travelReroutesServed; }
    public String fireGate() { return fireGate; }
}
