/*
 * Builds one simulation scenario that checks how a probe soldier's movement speed behaves across
 * handoffs: crawl entry, ADS release, cover docking, external knockback and impulses, caution
 * policies, route handoffs, and a debug-packet round trip. Setup spawns the probe and clears a
 * 28-slot result array. Each registered action drives the soldier's move controller, speed
 * controller or travel call directly and writes one or more slots. The final assertions read those
 * slots back, one slot per assertion. The `travel` helper is the shared way actions move the
 * soldier with m_21557_ toggled off and measure the resulting displacement.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.cover.CoverPoint;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.SoldierGroundNavigation;
import com.altato.entity.ai.SoldierSpeedController;
import com.altato.entity.ai.TravelCrawlController;
import com.altato.network.MovementSpeedDebugPacket;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

/** Movement-speed handoff probes. */
public final class SpeedTransitionScenarios {
    /**
     * Only the static factory is used; the class is never instantiated.
     */
    private SpeedTransitionScenarios() {}

    /**
     * Actions are registered with keys out of numeric order, such as 190 before 100 and 105 after
     * it. Loop-generated actions cover 110 to 124 and 165 to 184. All of them fall inside the 200
     * duration.
     */
    public static SimScenario transitions() {
        // A boolean array is used so lambdas can record results; Java forbids assigning captured
        // locals inside a lambda, but array elements may be written.
        boolean[] ok = new boolean[28];
        SimScenario.Builder scenario = SimScenario.builder("movement_speed_transitions")
            .core()
            .duration(200)
            .description("ADS-release during crawl must not amplify a stored modifier; docking must not add a diagonal burst; ordinary acceleration is bounded; external impulses survive.")
            .terrain(t -> t.platform())
            .setup(ctx -> {
                // Clearing every slot here means a rerun of setup starts from all-false. A probe
                // whose action never runs therefore fails its assertion instead of passing by
                // default.
                Arrays.fill(ok, false);
                ctx.spawnAnchor(5, 0, 5);
                // The probe is left with m_21557_(true). Every action that needs m_21557_(false)
                // restores true in a finally block, so later actions start from the same flag.
                ctx.spawnFriendly(ModEntities.SOLDIER.get(), "probe", 20, 0, 20, SquadMode.HOLD).m_21557_(true);
                ctx.setDangerSweepEnabled(false);
            })
            .action(40, "recorded Avery request cannot exceed normal player sprint", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                AttributeInstance a = s.m_21051_(Attributes.f_22279_);
                // The base value is saved so the finally block can put it back even if the probe
                // throws.
                double base = a.m_22115_();
                s.m_21557_(false);
                try {
                    a.m_22100_(0.331625);
                    s.m_20256_(Vec3.f_82478_);
                    CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                    // The 12 calls let the speed controller ramp toward the 1.20 request. Action
                    // 80 caps one step at about 0.06, so climbing from 0 to 0.28 needs at least
                    // five steps.
                    for (int i = 0; i < 12; i++) {
                        ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                        ctrl.m_8126_();
                    }
                    Vec3 start = s.m_20182_();
                    // A single m_7023_ call with forward input is measured from `start`. The
                    // recorded intent and the physical distance are both logged before being
                    // checked.
                    s.m_6853_(true);
                    s.m_7023_(new Vec3(0, 0, 1));
                    double moved = s.m_20182_().m_82546_(start).m_165924_();
                    AltaToMod.LOGGER.info("[SprintCeilingProbe] recorded request intent={} physical={}",
                        ctrl.getSpeedController().appliedSpeed(), moved);
                    // Passes only if the probe actually moved (over 0.1) and neither the physical
                    // distance nor the controller's applied speed exceeds 0.28 plus a small
                    // tolerance.
                    ok[13] = moved > 0.1 && moved <= 0.28001
                        && ctrl.getSpeedController().appliedSpeed() <= 0.28001;
                } finally {
                    // Restoring the base value, the flag and a zero velocity keeps this probe's
                    // raised attribute from leaking into later actions.
                    a.m_22100_(base);
                    s.m_21557_(true);
                    s.m_20256_(Vec3.f_82478_);
                }
            })
            .action(50, "crawl under weapon tax, then release ADS before the next movement tick", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                AttributeInstance a = s.m_21051_(Attributes.f_22279_);
                // MULTIPLY_TOTAL with -0.75 multiplies the final attribute value by 0.25, a heavy
                // temporary slowdown.
                AttributeModifier tax = new AttributeModifier(UUID.randomUUID(), "transition probe tax", -0.75,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
                a.m_22118_(tax);
                SoldierGroundNavigation nav = (SoldierGroundNavigation) s.m_21573_();
                // The navigation speed modifier is set to 1.2 before the crawl tick so ok[1] can
                // check the crawl logic left it unchanged.
                nav.m_26517_(1.2);
                try {
                    TravelCrawlController crawl = s.getTravelCrawlController();
                    // Reflection sets the private `crawlActive` flag directly, so the crawl
                    // controller behaves as if crawl were already active without its own entry
                    // conditions.
                    Field cf = crawl.getClass().getDeclaredField("crawlActive");
                    cf.setAccessible(true);
                    cf.setBoolean(crawl, true);
                    Field tf = crawl.getClass().getDeclaredField("checkTimer");
                    tf.setAccessible(true);
                    // The large `checkTimer` value is set before `crawl.tick()` and is not
                    // restored afterwards.
                    tf.setInt(crawl, 1000);
                    crawl.tick();
                    // Read immediately after the crawl tick, before the tax is removed, so
                    // `retained` reflects only what crawl did to the goal's modifier.
                    double retained = nav.getNavSpeedModifier();
                    a.m_22130_(tax); // ADS-pose exit on the same tick as crawl entry
                    CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                    for (int i = 0; i < 12; i++) {
                        // The retained 1.20 modifier is replayed as the request, as a goal would
                        // on the next movement tick, now with the tax already gone.
                        ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), retained);
                        ctrl.m_8126_();
                    }
                    // Speed must be positive but at most 0.65 times the base value. With a base of
                    // 0.40 the bound would be 0.26, so removing the tax must not boost crawl above
                    // that.
                    ok[0] = s.m_6113_() <= 0.65 * a.m_22115_() + 1.0e-5 && s.m_6113_() > 0.1;
                    ok[1] = Math.abs(retained - 1.20) < 1.0e-5;
                    // Crawl is switched off again on the success path so later actions are not
                    // influenced by a forced crawl state.
                    cf.setBoolean(crawl, false);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are rethrown unchecked so the scenario fails loudly
                    // rather than silently leaving ok[0] and ok[1] false.
                    throw new IllegalStateException("crawl transition probe", e);
                } finally {
                    // The modifier is removed again in finally so an exception between adding and
                    // removing cannot leave the slowdown attached.
                    a.m_22130_(tax);
                }
            })
            .action(60, "tangential motion plus docking correction cannot create a speed burst", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // Tangential motion is 0.30 along z with 0.07 vertical. The anchor placed 1.0
                // along x then asks for a sideways correction on top of it.
                s.m_20334_(0.0, 0.07, 0.30);
                ctrl.maintainCoverAnchor(s.m_20182_().m_82520_(1.0, 0.0, 0.0));
                ctrl.m_8126_();
                // The combined velocity measure may not exceed the original 0.30, and the vertical
                // 0.07 must survive untouched.
                ok[2] = s.m_20184_().m_165924_() <= 0.30001 && Math.abs(s.m_20184_().f_82480_ - 0.07) < 1.0e-5;
            })
            .action(70, "unanchored external impulse is not globally clamped", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                Vec3 impulse = new Vec3(1.20, 0.40, -0.80);
                // The velocity is far above any walking pace. With no anchor and no move request,
                // a controller tick must leave it exactly as set.
                s.m_20256_(impulse);
                s.m_21566_().m_8126_();
                // Compared with m_82557_ against the impulse within 1.0e-8, so any clamping or
                // damping fails the slot.
                ok[3] = s.m_20184_().m_82557_(impulse) < 1.0e-8;
            })
            .action(80, "ordinary request increases smoothly, then reaches capped steady pace", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                MoveControl ctrl = s.m_21566_();
                // A slow 0.10 request first sets a low baseline speed to ramp from.
                ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 0.10);
                ctrl.m_8126_();
                double start = s.m_6113_();
                ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                ctrl.m_8126_();
                // A jump from a 0.10 to a 1.20 request may raise speed by at most about 0.06 in
                // one tick.
                ok[4] = s.m_6113_() - start <= 0.06001;
                for (int i = 0; i < 10; i++) {
                    ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                    ctrl.m_8126_();
                }
                // After ten more ticks the speed must settle at 1.20 times the attribute value,
                // capped at 0.28. For example, an attribute of 0.20 gives 0.24, while 0.30 would
                // give 0.36, capped to 0.28.
                ok[5] = Math.abs(s.m_6113_() - Math.min(0.28, 1.20 * s.m_21133_(Attributes.f_22279_))) < 1.0e-5;
            })
            .action(85, "idle movement stops speed intent immediately", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                // No new wanted position is set before this tick, so the controller sees no
                // request.
                s.m_21566_().m_8126_();
                // Exact float equality is intended: idle must zero the speed outright rather than
                // ramp it down.
                ok[6] = s.m_6113_() == 0.0F;
            })
            .action(90, "a pinned escape toward protection retains an immediate legal dash", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                // A target cover is registered before suppression is injected. The pinned check
                // then involves an escape toward protection.
                s.getCoverBehaviorManager().setTargetCover(new CoverPoint(ctx.terrain.at(25, 0, 20)));
                ctx.injectSuppression("probe", 40);
                s.m_21566_().m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                s.m_21566_().m_8126_();
                ok[7] = s.getCoverBehaviorManager().getSuppressionTracker().isPinned()
                    && Math.abs(s.m_6113_() - 0.28) < 1.0e-5;
                // Target cover and suppression are cleared so later actions do not run as a pinned
                // soldier.
                s.getCoverBehaviorManager().setTargetCover(null);
                s.getCoverBehaviorManager().getSuppressionTracker().reset();
            })
            .action(95, "firing-prone owner supersedes an old travel-crawl state", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                try {
                    TravelCrawlController crawl = s.getTravelCrawlController();
                    // Crawl is forced active via reflection, then firing-prone is set as well, so
                    // both owners of the prone state conflict.
                    Field cf = crawl.getClass().getDeclaredField("crawlActive");
                    cf.setAccessible(true);
                    cf.setBoolean(crawl, true);
                    s.setFiringProne(true);
                    for (int i = 0; i < 10; i++) {
                        s.m_21566_().m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                        s.m_21566_().m_8126_();
                    }
                    // Ten ticks at a 1.20 request must end at exactly 0.28, meaning the forced
                    // travel crawl did not hold the pace down.
                    ok[8] = Math.abs(s.m_6113_() - 0.28) < 1.0e-5;
                    cf.setBoolean(crawl, false);
                    s.setFiringProne(false);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("firing-prone priority probe", e);
                }
            })
            .action(96, "walking acceleration cannot masquerade as an external impulse", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // The probe's own velocity is preset to 0.40 along x, above the 0.28 pace, so the
                // budget check sees momentum that is not from an outside push.
                s.m_21557_(false);
                try {
                    Vec3 start = s.m_20182_();
                    s.m_20334_(0.40, 0.0, 0.0);
                    // Three tick-and-travel rounds are measured together from `start`.
                    for (int i = 0; i < 3; i++) {
                        ctrl.m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                        ctrl.m_8126_();
                        s.m_6853_(true);
                        s.m_7023_(new Vec3(0, 0, 1));
                    }
                    double moved = s.m_20182_().m_82546_(start).m_165924_();
                    // Total displacement over all three rounds must stay within one applied speed,
                    // and leftover momentum cannot add to it.
                    ok[9] = moved > 0.10 && moved <= ctrl.getSpeedController().appliedSpeed() + 1.0e-5;
                } finally {
                    s.m_21557_(true);
                }
            })
            .action(97, "real travel preserves a pre-existing external impulse", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                s.m_21557_(false);
                try {
                    // A real move request and tick run first so the speed controller is in an
                    // active travel state when the impulse arrives.
                    s.m_21566_().m_6849_(s.m_20185_() + 8, s.m_20186_(), s.m_20189_(), 1.20);
                    s.m_21566_().m_8126_();
                    Vec3 start = s.m_20182_();
                    // An impulse of 1.20 horizontal and 0.40 upward is set directly on the
                    // velocity just before a zero-input m_7023_ call.
                    s.m_20334_(1.20, 0.40, 0.0);
                    s.m_7023_(Vec3.f_82478_);
                    Vec3 end = s.m_20182_();
                    // Over 1.0 of displacement and a rise in height show the impulse was not cut
                    // back to the walking budget.
                    ok[10] = end.m_82546_(start).m_165924_() > 1.0 && end.f_82480_ > start.f_82480_;
                } finally {
                    s.m_21557_(true);
                }
            })
            .action(98, "movement debug packets preserve telemetry and explicit disable across the wire", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                MovementSpeedDebugPacket.Entry entry = new MovementSpeedDebugPacket.Entry(
                    s.m_19879_(), s.m_20148_(), "Speed probe", s.m_20182_(), new Vec3(0.20, 0.40, -0.10),
                    0.224, 0.123, 0.456, 1.20, 0.398, 0.338, 0.332, 0.25, 0.338, true,
                    "crawl", "controller: cover handoff", "SEEKING_COVER", "CROUCHING", true, false);
                // The entry fills every field with distinct values, so a swapped or misordered
                // field would break equality after decoding.
                MovementSpeedDebugPacket packet = new MovementSpeedDebugPacket(true, List.of(entry));
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                try {
                    MovementSpeedDebugPacket.encode(packet, buf);
                    // `!buf.isReadable()` also requires the decoder to consume every encoded byte;
                    // a reader that stops early or reads extra would fail here.
                    ok[11] = packet.equals(new MovementSpeedDebugPacket(buf)) && !buf.isReadable();
                    // `clear()` resets the buffer's indices so the disabled packet reuses the same
                    // buffer from position zero.
                    buf.clear();
                    MovementSpeedDebugPacket disabled = new MovementSpeedDebugPacket(false, List.of());
                    MovementSpeedDebugPacket.encode(disabled, buf);
                    // The disabled packet carries false and an empty list and must round-trip the
                    // same way.
                    ok[12] = disabled.equals(new MovementSpeedDebugPacket(buf)) && !buf.isReadable();
                } finally {
                    // Released in finally because a Netty buffer is reference-counted and must be
                    // released even if encoding or decoding throws.
                    buf.release();
                }
            })
            .action(130, "slowing ordinary momentum is not an external impulse", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // Momentum of 0.40 exceeds the slow 0.10 request resolved next, so the probe is
                // decelerating under its own motion.
                s.m_20256_(new Vec3(0.40, 0.0, 0.0));
                ctrl.getSpeedController().resolve(0.10, true, false);
                // The applied speed from `resolve` is handed to the soldier as a float through
                // m_7910_.
                s.m_7910_((float) ctrl.getSpeedController().appliedSpeed());
                double moved = travel(s, Vec3.f_82478_);
                // Movement must fit the applied speed, and the bypass must stay off, so coasting
                // down from faster self-motion is not treated as an external impulse.
                ok[15] = moved <= ctrl.getSpeedController().appliedSpeed() + 1.0e-5
                    && !ctrl.getSpeedController().impulseBypass();
            })
            .action(135, "zero intent still bounds diagonal coasting and anchor movement", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                ctrl.clear();
                // Each horizontal axis alone is already at 0.28, so the diagonal pair must be cut
                // back to pass. A small 0.04 vertical part rides along.
                s.m_20256_(new Vec3(0.28, 0.04, 0.28));
                ctrl.maintainCoverAnchor(s.m_20182_().m_82520_(1.0, 0.0, 0.0));
                ctrl.m_8126_();
                double moved = travel(s, Vec3.f_82478_);
                // Movement must stay between 0.10 and 0.28 without the impulse bypass, even though
                // the controller was cleared and no intent was requested.
                ok[16] = moved > 0.10 && moved <= 0.28001
                    && !ctrl.getSpeedController().impulseBypass();
            })
            .action(140, "sprint jumping cannot exceed the horizontal ceiling", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // Six resolve calls at the 1.20 request ramp the speed controller up before the
                // jump.
                for (int i = 0; i < 6; i++) ctrl.getSpeedController().resolve(1.20, true, false);
                s.m_7910_((float) ctrl.getSpeedController().appliedSpeed());
                // A 0.42 upward velocity with m_6853_(false) sets up a jump. The probe's
                // horizontal 0.28 is already at the ceiling before forward input is added.
                s.m_20256_(new Vec3(0.28, 0.42, 0.0));
                s.m_6853_(false);
                double startY = s.m_20186_();
                double moved = travel(s, new Vec3(0, 0, 1));
                AltaToMod.LOGGER.info("[SprintCeilingProbe] jump moved={} dy={} intent={} impulse={}",
                    moved, s.m_20186_() - startY, ctrl.getSpeedController().appliedSpeed(),
                    ctrl.getSpeedController().impulseBypass());
                // Horizontal travel is capped at 0.28 while height must still increase, so only
                // the horizontal part is limited.
                ok[17] = moved > 0.10 && moved <= 0.28001 && s.m_20186_() > startY;
            })
            .action(145, "explicit weak knockback is preserved below the heuristic threshold", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                s.m_20256_(Vec3.f_82478_);
                s.m_6853_(true);
                // Knockback strength 0.40 is applied after zeroing velocity, and speed is then set
                // to zero so all later movement must come from the push.
                s.m_147240_(0.40, 1.0, 0.0);
                s.m_7910_(0.0F);
                double startY = s.m_20186_();
                double moved = travel(s, Vec3.f_82478_);
                SoldierSpeedController speed = ((CoverPositionController) s.m_21566_()).getSpeedController();
                // Moving over 0.35 with zero intent, rising, and with the bypass set shows weak
                // knockback is still recognised as external.
                ok[18] = moved > 0.35 && s.m_20186_() > startY && speed.impulseBypass();
            })
            .action(150, "transport movement stays outside the self-locomotion budget", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                Vec3 start = s.m_20182_();
                // Movement with MoverType.SHULKER goes through m_6478_ directly, outside the
                // travel path.
                s.m_6478_(MoverType.SHULKER, new Vec3(0.60, 0.0, 0.0));
                // The 0.60 push must yield over 0.55 of movement, well past the 0.28
                // self-locomotion cap.
                ok[19] = s.m_20182_().m_82546_(start).m_165924_() > 0.55;
            })
            .action(155, "manual CQB and doorway policies remain slower than the ceiling", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                SoldierSpeedController speed = ((CoverPositionController) s.m_21566_()).getSpeedController();
                // CQB is enabled only for one resolve call and turned off straight away so it
                // cannot affect the doorway call or later actions.
                s.setCQB(true);
                double cqb = speed.resolve(1.20, true, false);
                s.setCQB(false);
                // The third `resolve` argument set to true is the doorway case.
                double doorway = speed.resolve(1.20, true, true);
                // CQB is bounded by 0.24 times the base value, while doorway is bounded by 0.03
                // times the attribute value. Both must still be positive, so neither policy stops
                // the soldier outright.
                ok[20] = cqb > 0.0 && cqb <= 0.24 * s.m_21051_(Attributes.f_22279_).m_22115_()
                    && doorway > 0.0 && doorway <= 0.03 * s.m_21133_(Attributes.f_22279_) + 1.0e-5;
            })
            .action(160, "automatic enemy-near-path caution respects the same ceiling", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                ctrl.clear();
                s.m_20256_(Vec3.f_82478_);
                // The probe's block position is turned into coordinates relative to the terrain
                // origin so the threat can be injected at offsets +5 x and +3 z from it.
                BlockPos here = s.m_20183_().m_121996_(ctx.terrain.origin);
                ctx.injectThreat(here.m_123341_() + 5, here.m_123343_() + 3);
                // Navigation is pointed 8 blocks along x at 1.20. The injected threat near that
                // path should trigger caution on the next controller tick.
                s.m_21573_().m_26519_(s.m_20185_() + 8.0, s.m_20186_(), s.m_20189_(), 1.20);
                s.m_21573_().m_7638_();
                ctrl.m_8126_();
                double moved = travel(s, new Vec3(0, 0, 1));
                // The caution reason must be exactly "enemy near path", and both the target speed
                // and the measured travel must respect 0.28.
                ok[21] = "enemy near path".equals(ctrl.cautionReason())
                    && ctrl.getSpeedController().targetSpeed() <= 0.28001
                    && moved <= 0.28001;
            })
            .action(190, "knockback after spending a locomotion budget remains exempt", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                ctrl.clear();
                s.m_20256_(Vec3.f_82478_);
                // The ramp and a forward travel spend a full locomotion budget before the
                // knockback arrives.
                for (int i = 0; i < 6; i++) ctrl.getSpeedController().resolve(1.20, true, false);
                s.m_7910_((float) ctrl.getSpeedController().appliedSpeed());
                travel(s, new Vec3(0, 0, 1));
                s.m_20256_(Vec3.f_82478_);
                s.m_6853_(true);
                // The same 0.40 knockback as action 145 is applied after the budget is spent.
                s.m_147240_(0.40, 1.0, 0.0);
                s.m_7910_(0.0F);
                // Over 0.35 of movement with the bypass set means the spent budget did not swallow
                // the knockback.
                ok[23] = travel(s, Vec3.f_82478_) > 0.35
                    && ctrl.getSpeedController().impulseBypass();
            })
            .action(100, "stale tactical strafe input is cleared on vanilla wait and route handoff", ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // The probe is placed at 20.5, 20.5 with yaw -90 and no velocity, so each phase
                // starts from a known heading.
                s.m_7678_(20.5, s.m_20186_(), 20.5, -90.0F, s.m_146909_());
                s.m_20256_(Vec3.f_82478_);
                s.m_6853_(true);
                s.m_146922_(-90.0F);

                ctrl.clear();
                // A nonzero value is written through m_21570_ before a tick with a cleared
                // controller; the tick must zero f_20900_.
                s.m_21570_(0.80F);
                ctrl.m_8126_();
                // Exact zero is required; any leftover lateral value from the earlier write fails
                // the slot.
                ok[24] = s.f_20900_ == 0.0F;

                double startX = s.m_20185_();
                double startZ = s.m_20189_();
                // A route 8 blocks along x at speed 1.0 is requested after the lateral value is
                // written again, so the move-to path must clear it too.
                ctrl.m_6849_(startX + 8.0, s.m_20186_(), startZ, 1.0);
                s.m_21570_(0.80F);
                ctrl.m_8126_();
                ok[25] = s.f_20900_ == 0.0F;
                // The soldier's own input fields are fed into travel, so any lateral value that
                // survived would show up as z drift.
                travel(s, new Vec3(s.f_20900_, s.f_20901_, s.f_20902_));
                double dx = s.m_20185_() - startX;
                double dz = s.m_20189_() - startZ;
                // Sideways drift may be at most 20% of forward progress along x. For example, a dx
                // of 0.25 allows |dz| up to 0.05.
                ok[26] = dx > 0.0001 && Math.abs(dz) <= dx * 0.20;
                AltaToMod.LOGGER.info("[MovementHandoff] waitCleared={} moveCleared={} dx={} dz={}",
                    ok[24], ok[25], dx, dz);
            });

        // Registered separately on the builder after the chain; it still joins the same scenario
        // and writes ok[27].
        scenario.action(105, "measure steady vanilla Traverse physical pace", ctx -> {
            SoldierEntity s = ctx.soldier("probe");
            CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
            ctrl.clear();
            s.m_20256_(Vec3.f_82478_);
            s.m_146922_(-90.0F);
            double moved = 0.0;
            s.m_21557_(false);
            try {
                for (int i = 0; i < 20; i++) {
                    // The tick counter is advanced and `beginTick` is called by hand each round,
                    // as a real tick would. This lets the controller treat every round as a new
                    // movement tick.
                    s.f_19797_++;
                    ctrl.getSpeedController().beginTick();
                    s.m_6853_(true);
                    ctrl.m_6849_(s.m_20185_() + 8.0, s.m_20186_(), s.m_20189_(), 1.20);
                    ctrl.m_8126_();
                    Vec3 startMove = s.m_20182_();
                    s.m_7023_(new Vec3(s.f_20900_, s.f_20901_, s.f_20902_));
                    // Only the last round's displacement is kept; the 20 rounds exist to reach a
                    // steady pace.
                    moved = s.m_20182_().m_82546_(startMove).m_165924_();
                }
                // Steady pace must land between 0.275 and 0.28001, so the probe reaches the 0.28
                // ceiling but does not pass it.
                ok[27] = moved >= 0.275 && moved <= 0.28001;
                AltaToMod.LOGGER.info("[TraversePhysicalPace] actual={} intent={} forward={}",
                    moved, ctrl.getSpeedController().appliedSpeed(), s.f_20902_);
            } finally {
                // The flag, controller and velocity are reset in finally so the 20-round walk does
                // not carry into the boosted-travel actions.
                s.m_21557_(true);
                ctrl.clear();
                s.m_20256_(Vec3.f_82478_);
            }
        });

        // Fifteen actions, keyed 110 through 124, each rerun the boosted cover-handoff probe.
        for (int t = 110; t < 125; t++) {
            // The loop variable changes, so a final copy is needed for the lambda to capture.
            final int sample = t;
            scenario.action(t, "boosted physical travel and cover handoff " + sample, ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                AttributeInstance a = s.m_21051_(Attributes.f_22279_);
                double base = a.m_22115_();
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                try {
                    a.m_22100_(4.0);
                    if (sample == 110) {
                        s.m_20256_(Vec3.f_82478_);
                        // Only the first sample seeds ok[14] to true and zeroes velocity. Every
                        // later sample ANDs into it, so one failing sample fails the assertion.
                        ok[14] = true;
                    }
                    ctrl.moveTo(s.m_20182_().m_82520_(5.0, 0.0, 5.0), 0.05, 1.20);
                    for (int i = 0; i < 8; i++) {
                        ctrl.m_8126_();
                    }
                    double moved = travel(s, new Vec3(0, 0, 1));
                    // Even with the base value raised to 4.0, travel and the resulting velocity
                    // must stay within 0.28. The bypass must be off, and the limiting reason must
                    // start with "sprint-ceiling".
                    ok[14] &= moved > 0.01 && moved <= 0.28001
                        && s.m_20184_().m_165924_() <= 0.28001
                        && !ctrl.getSpeedController().impulseBypass()
                        && ctrl.getSpeedController().limitingReason().startsWith("sprint-ceiling");
                } finally {
                    // The base value is restored after every sample so the boost lasts one sample
                    // at a time.
                    a.m_22100_(base);
                }
            });
        }

        // Twenty actions, keyed 165 through 184, follow a single knockback as sustained forward
        // input keeps running.
        for (int t = 165; t <= 184; t++) {
            final int sample = t;
            scenario.action(t, "knockback settles despite sustained movement input " + sample, ctx -> {
                SoldierEntity s = ctx.soldier("probe");
                CoverPositionController ctrl = (CoverPositionController) s.m_21566_();
                // Only the first sample clears the controller, zeroes velocity, applies a 1.20
                // knockback and seeds ok[22]; later samples just keep pushing forward.
                if (sample == 165) {
                    ctrl.clear();
                    s.m_20256_(Vec3.f_82478_);
                    s.m_6853_(true);
                    s.m_147240_(1.20, 1.0, 0.0);
                    ok[22] = true;
                }
                for (int i = 0; i < 6; i++) {
                    ctrl.getSpeedController().resolve(1.20, true, false);
                }
                s.m_7910_((float) ctrl.getSpeedController().appliedSpeed());
                s.m_6853_(true);
                double incoming = s.m_20184_().m_165924_();
                double moved = travel(s, new Vec3(0, 0, 1));
                // Each sample may move no more than the larger of 0.28 and the speed it started
                // with, so movement input can never add to a decaying knockback.
                ok[22] &= moved <= Math.max(0.28, incoming) + 1.0e-5;
                // The first sample must move beyond 0.28, proving the knockback was carried at
                // all.
                if (sample == 165) ok[22] &= moved > 0.28;
                if (sample == 184) {
                    // By the last sample the knockback must have settled: movement is back under
                    // 0.28 and the bypass is off.
                    ok[22] &= moved <= 0.28001
                        && !ctrl.getSpeedController().impulseBypass();
                }
            });
        }

        // Every assertion ignores its argument and reads one result slot. The assertion order does
        // not follow slot order.
        return scenario
            .assertThat("recorded request obeys physical player sprint ceiling", v -> ok[13])
            .assertThat("boosted attributes and cover handoffs cannot manufacture external momentum", v -> ok[14])
            .assertThat("slowing ordinary momentum stays within its budget", v -> ok[15])
            .assertThat("zero-intent diagonal coasting and anchor correction stay below sprint", v -> ok[16])
            .assertThat("jumping keeps vertical physics but obeys horizontal sprint ceiling", v -> ok[17])
            .assertThat("weak explicit knockback remains exempt", v -> ok[18])
            .assertThat("non-self transport remains exempt", v -> ok[19])
            .assertThat("manual CQB and doorway limits remain slower", v -> ok[20])
            .assertThat("automatic caution obeys sprint ceiling", v -> ok[21])
            .assertThat("movement input cannot indefinitely sustain external impulse exemption", v -> ok[22])
            .assertThat("knockback after ordinary movement remains exempt", v -> ok[23])
            .assertThat("vanilla WAIT handoff clears stale tactical lateral input", v -> ok[24])
            .assertThat("vanilla MOVE_TO handoff clears stale tactical lateral input", v -> ok[25])
            .assertThat("MOVE_TO physical displacement follows its requested route", v -> ok[26])
            .assertThat("standing vanilla Traverse reaches physical sprint pace", v -> ok[27])
            .assertThat("movement debug telemetry survives packet round trip without field misalignment", v -> ok[11])
            .assertThat("movement debug disable clears with an empty packet", v -> ok[12])
            .assertThat("walking acceleration and repeated controller ticks share one physical movement budget", v -> ok[9])
            .assertThat("physical external impulse survives travel and movement limiting", v -> ok[10])
            .assertThat("crawl pace survives ADS release", v -> ok[0])
            .assertThat("crawl never overwrites the goal's requested modifier", v -> ok[1])
            .assertThat("docking does not amplify tangential momentum", v -> ok[2])
            .assertThat("external horizontal and vertical impulse is preserved", v -> ok[3])
            .assertThat("ordinary speed increase is bounded", v -> ok[4])
            .assertThat("steady normal pace is capped at player sprint", v -> ok[5])
            .assertThat("idle movement intent stops immediately", v -> ok[6])
            .assertThat("pinned escape keeps an immediate dash", v -> ok[7])
            .assertThat("firing-prone state keeps priority over old travel crawl", v -> ok[8])
            .build();
    }

    /**
     * Lets the soldier take one m_7023_ step with m_21557_ off and returns the m_165924_ measure
     * of its position change. The flag is set back to true in finally even if the step throws.
     */
    private static double travel(SoldierEntity soldier, Vec3 input) {
        Vec3 start = soldier.m_20182_();
        soldier.m_21557_(false);
        try {
            soldier.m_7023_(input);
            return soldier.m_20182_().m_82546_(start).m_165924_();
        } finally {
            soldier.m_21557_(true);
        }
    }
}
