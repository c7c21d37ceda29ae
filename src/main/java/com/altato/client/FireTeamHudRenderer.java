/*
 * Draws the fire team panel from the cached rows, filtered by config to non-empty teams or the
 * selected team. The panel is scaled to fit the screen, anchored top-right or bottom-right and
 * clamped inside it, then draws a strip of five team cells with the selected one highlighted. Each
 * row shows living and unknown counts, and in detail mode an activity line with optional progress
 * and eta, a suppression value and a colored bar.
 */
package com.altato.client;

import com.altato.network.SquadActivitySyncPacket;
import com.altato.squad.FireTeam;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class FireTeamHudRenderer {
    public enum Anchor { TOP_RIGHT, BOTTOM_RIGHT }
    private FireTeamHudRenderer() {}
    private static String tr(String key, Object... args) {
        return Component.m_237110_("hud.steves_army." + key, args).getString();
    }

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while disabled, without player or level, while a screen is open, or
        // while either of the two checked option flags is set.
        if (!AltaToClientConfig.FIRETEAM_HUD_ENABLED.get() || mc.f_91074_ == null || mc.f_91073_ == null
            || mc.f_91066_.f_92062_ || mc.f_91080_ != null || mc.f_91066_.f_92063_) return;

        FireTeam selected = FireTeamScopeState.INSTANCE.getCurrentScope();
        List<FireTeamHudCache.Row> rows = FireTeamHudCache.rows().stream()
            .filter(r -> AltaToClientConfig.FIRETEAM_HUD_SHOW_EMPTY.get() || r.living() + r.unknown() > 0)
            .filter(r -> !AltaToClientConfig.FIRETEAM_HUD_SELECTED_ONLY.get()
                || selected == FireTeam.ALL || selected == r.team())
            .toList();
        // With SHOW_EMPTY on, the header is still drawn when no rows pass the filters.
        if (rows.isEmpty() && !AltaToClientConfig.FIRETEAM_HUD_SHOW_EMPTY.get()) return;

        int width = AltaToClientConfig.FIRETEAM_HUD_WIDTH.get();
        int rowHeight = AltaToClientConfig.FIRETEAM_HUD_DETAILS.get() ? 43 : 18;
        // The header takes 31 px; a detail row uses 43 px for three text lines at +0, +11, +22 and
        // the bar at +33 to +35.
        int height = 31 + rows.size() * rowHeight;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        // Width 160 on a 480x270 screen with four detail rows (height 203) gives min(472/160,
        // 200/203), so a configured 1.0 drops to about 0.985.
        float scale = Math.min(AltaToClientConfig.FIRETEAM_HUD_SCALE.get().floatValue(),
            Math.min((sw - 8f) / width, (sh - 70f) / height));
        // A screen 70 px tall or less gives a non-positive fit, and nothing is drawn.
        if (scale <= 0) return;
        int pw = (int) Math.ceil(width * scale), ph = (int) Math.ceil(height * scale);
        int x = sw - pw - AltaToClientConfig.FIRETEAM_HUD_OFFSET_X.get();
        // The top anchor starts at 58 instead of 6 when the player's m_21220_() collection is not
        // empty.
        int top = mc.f_91074_.m_21220_().isEmpty() ? 6 : 58;
        int y = AltaToClientConfig.FIRETEAM_HUD_ANCHOR.get() == Anchor.TOP_RIGHT
            ? top + AltaToClientConfig.FIRETEAM_HUD_OFFSET_Y.get()
            : sh - 55 - ph - AltaToClientConfig.FIRETEAM_HUD_OFFSET_Y.get();
        // Keeps a 4 px margin; when the panel is wider than the screen allows, the left edge wins
        // at 4.
        x = Math.max(4, Math.min(x, sw - pw - 4));
        y = Math.max(4, Math.min(y, sh - ph - 4));

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0); g.m_280168_().m_85841_(scale, scale, 1f);
        // Opacity becomes the top color byte: 0.5 gives 127, so the fill is 0x7F101923.
        int alpha = (int) (AltaToClientConfig.FIRETEAM_HUD_OPACITY.get() * 255.0) << 24;
        g.m_280509_(0, 0, width, height, alpha | 0x101923); g.m_280509_(0, 0, 2, height, 0xFF58C5DE);
        text(g, tr("title"), 7, 5, width - 14, 0xFFE6EEF5);
        FireTeam[] strip = {FireTeam.ALL, FireTeam.ALPHA, FireTeam.BRAVO, FireTeam.CHARLIE, FireTeam.DELTA};
        int cell = (width - 14) / strip.length;
        for (int i = 0; i < strip.length; i++) {
            int sx = 7 + i * cell;
            if (strip[i] == selected) g.m_280509_(sx - 2, 16, sx + cell - 3, 28, 0xAA286279);
            text(g, strip[i].getShortName(), sx, 18, cell - 2, strip[i] == selected ? 0xFF8FE6FF : 0xFF8597A7);
        }
        int yRow = 32;
        for (FireTeamHudCache.Row r : rows) {
            text(g, r.team().getShortName() + "  " + tr("living", r.living())
                + (r.unknown() > 0 ? "  " + tr("unknown", r.unknown()) : ""), 7, yRow, width - 14, 0xFFDFEAF0);
            if (AltaToClientConfig.FIRETEAM_HUD_DETAILS.get()) {
                SquadActivitySyncPacket.ActivityEntry a = r.activity();
                String act = a == null ? tr("idle") : tr("activity." + a.type().name().toLowerCase(Locale.ROOT));
                if (a != null && AltaToClientConfig.FIRETEAM_HUD_PROGRESS.get() && a.type().name().equals("GO_TO"))
                    act += " · " + (r.progress() < 0 ? tr("progress_unknown") : "~" + r.progress() + "%");
                // The cache computes eta only for GO_TO, so ATTACK rows always carry -1 and show
                // the unknown text.
                if (a != null && AltaToClientConfig.FIRETEAM_HUD_ETA.get() && (a.type().name().equals("GO_TO") || a.type().name().equals("ATTACK")))
                    act += " · " + (r.eta() < 0 ? tr("eta_unknown") : tr("eta_estimate", r.eta()));
                text(g, act, 7, yRow + 11, width - 14, 0xFF9DAFBC);
                float s = r.suppression();
                // A missing entry (-1) shows "?" and no bar; 0.42 shows 42%, and the bar turns
                // amber above 0.3 and red above 0.65.
                text(g, tr("suppression") + " " + (s < 0 ? "?" : Math.round(s * 100) + "%"), 7, yRow + 22, width - 14, 0xFF9DAFBC);
                g.m_280509_(7, yRow + 33, width - 7, yRow + 35, 0xFF2D3E4D);
                if (s >= 0) g.m_280509_(7, yRow + 33, 7 + (int) ((width - 14) * Math.max(0, Math.min(1, s))), yRow + 35,
                    s > 0.65 ? 0xFFE47E6C : s > 0.3 ? 0xFFE1BB70 : 0xFF64B9AD);
            }
            yRow += rowHeight;
        }
        // Pops the pose pushed before drawing so the translate and scale do not leak into later
        // HUD rendering.
        g.m_280168_().m_85849_();
    }

    /**
     * Width is floored at 0 before the font's m_92834_ so a narrow panel never passes a negative
     * width.
     */
    private static void text(GuiGraphics g, String value, int x, int y, int width, int color) {
        Font f = Minecraft.m_91087_().f_91062_;
        g.m_280056_(f, f.m_92834_(value, Math.max(0, width)), x, y, color, false);
    }
}
