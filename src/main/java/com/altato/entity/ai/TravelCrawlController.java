package com.altato.entity.ai;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.debug.DiagnosticLogManager;
import com.altato.entity.SoldierEntity;
import com.altato.squad.SquadManager;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Lowers a travelling soldier into a crawl while it is under fresh suppression,
 * still moving, and the squad's danger map says crawling hides it at its
 * current position. Once any of these stops holding, the soldier stands back
 * up at the next check. A mandatory crawl from the movement controller always
 * keeps the soldier low.
 */
public class TravelCrawlController {

    private static final int CHECK_INTERVAL_TICKS = 10;

    private final SoldierEntity soldier;

    private boolean crawlActive;
    private boolean mandatoryPoseActive;
    private int checkTimer;

    // Whether crawling hides the soldier at its current spot; exposed for diagnostics.
    private boolean crawlHidesHere;

    public TravelCrawlController(SoldierEntity soldier) {
        this.soldier = soldier;
        // The timer starts full, so the first check waits CHECK_INTERVAL_TICKS ticks.
        this.checkTimer = CHECK_INTERVAL_TICKS;
    }

    public void tick() {
        // A mandatory crawl takes precedence over the config check and the timer.
        if (soldier.getMovementController().isMandatoryCrawl()) {
            mandatoryPoseActive = true;
            if (!soldier.isFiringProne()) soldier.setLowCrouching(true);
            crawlHidesHere = true;
            return;
        }
        if (mandatoryPoseActive) {
            mandatoryPoseActive = false;
            // Setting the timer to 1 makes the next tick re-evaluate at once.
            checkTimer = 1;
            // The soldier stands up only when there is no voluntary crawl, no firing prone and no
            // current cover; otherwise the low pose stays.
            if (!crawlActive && !soldier.isFiringProne()
                && soldier.getCoverBehaviorManager().getCurrentCover() == null) {
                soldier.setLowCrouching(false);
            }
        }
        if (!AltaToConfig.isDangerTravelResponseEnabled()) {
            // Feature turned off: stand back up so no one stays stuck low.
            disengage("config-off");
            return;
        }
        // This comes before the decrement, so the timer holds while the soldier is firing prone.
        if (soldier.isFiringProne()) return; // firing prone: keep the current pose
        if (--checkTimer > 0) return;
        checkTimer = CHECK_INTERVAL_TICKS;

        boolean suppressed = suppressionFreshAndPressured();
        boolean moving = !soldier.m_21573_().m_26571_();
        crawlHidesHere = dangerMapSaysCrawlHides();

        // Engaging needs all three conditions; any one failing disengages at the next check.
        if (crawlActive) {
            if (!suppressed || !moving || !crawlHidesHere) {
                disengage(String.format("suppressed=%s moving=%s crawlHides=%s",
                    suppressed, moving, crawlHidesHere));
            }
        } else if (suppressed && moving && crawlHidesHere) {
            engage();
        }
    }

    /** True when suppression is at least 0.5 and the soldier was suppressed recently. */
    private boolean suppressionFreshAndPressured() {
        return soldier.getCoverBehaviorManager().getSuppressionLevel() >= 0.5F
            && soldier.getCoverBehaviorManager().getSuppressionTracker()
                .wasRecentlySuppressed();
    }

    private void engage() {
        crawlActive = true;
        soldier.setLowCrouching(true); // pose alternate = crawl
        if (DiagnosticLogManager.isCoverLoggingEnabled()) {
            AltaToMod.LOGGER.info(
                "[TravelResponse] Soldier {} going low - crawling hides here (suppression={})",
                soldier.m_19879_(),
                String.format("%.2f", soldier.getCoverBehaviorManager().getSuppressionLevel()));
        }
    }

    private void disengage(String reason) {
        // Returns early when not crawling, so the config-off path can call this every tick without
        // logging.
        if (!crawlActive) return;
        crawlActive = false;
        if (!soldier.isFiringProne() && !soldier.getMovementController().isMandatoryCrawl()) {
            soldier.setLowCrouching(false);
        }
        if (DiagnosticLogManager.isCoverLoggingEnabled()) {
            AltaToMod.LOGGER.info(
                "[TravelResponse] Soldier {} standing back up ({})",
                soldier.m_19879_(), reason);
        }
    }

    private boolean dangerMapSaysCrawlHides() {
        // Client-side and squadless soldiers never count as hidden.
        if (!(soldier.m_9236_() instanceof ServerLevel serverLevel)) return false;
        UUID squadId = soldier.getSquadId();
        if (squadId == null) return false;

        return SquadManager.get(serverLevel).getSquadById(squadId)
            .map(data -> data.getDangerMap().isCrawlHiddenAt(
                soldier.m_20185_(), soldier.m_20189_(), serverLevel.m_46467_()))
            .orElse(false);
    }

    /**
     * Also true during a mandatory crawl, even when crawlActive is false.
     */
    public boolean isCrawlActive() { return crawlActive
            || soldier.getMovementController().isMandatoryCrawl(); }
    public boolean isCrawlHidingHere() { return crawlHidesHere; }
}
