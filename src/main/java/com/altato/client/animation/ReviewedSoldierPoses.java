/*
 * Loads, when the class initialises, named soldier poses from reviewed_poses.json and an ordered
 * list of unarmed crouch frames, then supplies the maths to use them. A pose maps part names to
 * offsets and unit quaternions and carries a weapon rotation. Callers blend poses, convert a
 * ModelPart's Euler angle fields to and from quaternions, and move parts between root space and
 * world space. worldPart and writeLocal undo each other, as do rotation and writeRotation.
 */
package com.altato.client.animation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ReviewedSoldierPoses {
    public record Part(Vector3f position, Quaternionf rotation, Vector3f centre) {}
    public record Pose(Map<String, Part> parts, Quaternionf weaponRotation) {}

    /**
     * Static fields initialise in textual order, so WEAPON_BASIS must stay below POSES, or get
     * would read a null map. A missing or unreadable resource fails class initialisation with
     * IllegalStateException.
     */
    private static final Map<String, Pose> POSES = load();
    private static final List<Pose> UNARMED = loadUnarmed();
    /**
     * With this basis, weaponMount(standing_ready) works out to weaponRotation × weaponRotation⁻¹
     * × right_arm rotation, which is exactly the right arm's rotation in that pose.
     */
    private static final Quaternionf WEAPON_BASIS = new Quaternionf(get("standing_ready").weaponRotation)
            .invert().mul(get("standing_ready").parts.get("right_arm").rotation);

    private ReviewedSoldierPoses() {}

    /**
     * Throws NullPointerException carrying the name when no state of that name was loaded.
     */
    public static Pose get(String name) {
        return Objects.requireNonNull(POSES.get(name), name);
    }

    /**
     * With five frames, progress 0.6 gives index 2.4, so frames 2 and 3 are blended at weight 0.4;
     * progress 1 gives lo = hi = 4 and weight 0. Part names come from the lower frame, and the
     * higher frame must hold each of them. Positions are lerped rather than pivoted, and the
     * weapon rotation is identity.
     */
    public static Pose unarmed(float progress) {
        float index = Math.max(0.0F, Math.min(1.0F, progress)) * (UNARMED.size() - 1);
        int lo = (int) index;
        int hi = Math.min(lo + 1, UNARMED.size() - 1);
        Map<String, Part> parts = new LinkedHashMap<>();
        float weight = index - lo;
        UNARMED.get(lo).parts.forEach((name, part) -> parts.put(
                name, blend(part, UNARMED.get(hi).parts.get(name), weight, false)));
        return new Pose(parts, new Quaternionf());
    }

    public static Quaternionf weaponMount(Pose pose) {
        return new Quaternionf(pose.weaponRotation).mul(WEAPON_BASIS);
    }

    /**
     * Per JOML's rotationZYX, f_104205_ is the Z angle, f_104204_ the Y angle and f_104203_ the X
     * angle.
     */
    public static Quaternionf rotation(ModelPart part) {
        return new Quaternionf().rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
    }

    /**
     * The offset is the root rotation applied to the part offset, plus the root offset; the
     * rotation is root rotation × part rotation.
     */
    public static Part worldPart(ModelPart root, ModelPart part, Vector3f centre) {
        Quaternionf r = rotation(root);
        Vector3f p = new Vector3f(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotate(r).add(root.f_104200_, root.f_104201_, root.f_104202_);
        return new Part(p, r.mul(rotation(part)), centre);
    }

    /**
     * With centrePivot, each endpoint's centre is placed in world space and the two points are
     * lerped. Position is then solved back so the slerped rotation lands centre on that point,
     * which makes the centre move in a straight line instead of arcing around the part origin. The
     * result keeps a's centre.
     */
    public static Part blend(Part a, Part b, float weight, boolean centrePivot) {
        Quaternionf rotation = new Quaternionf(a.rotation).slerp(b.rotation, weight);
        Vector3f position;
        if (centrePivot) {
            Vector3f ca = new Vector3f(a.centre).rotate(a.rotation).add(a.position);
            Vector3f cb = new Vector3f(b.centre).rotate(b.rotation).add(b.position);
            position = ca.lerp(cb, weight).sub(new Vector3f(a.centre).rotate(rotation));
        } else {
            position = new Vector3f(a.position).lerp(b.position, weight);
        }
        return new Part(position, rotation, a.centre);
    }

    /**
     * Parts whose name ends in _arm pivot on their centre. b must contain every part name of a.
     */
    public static Pose blend(Pose a, Pose b, float weight) {
        Map<String, Part> parts = new LinkedHashMap<>();
        a.parts.forEach((name, part) -> parts.put(
                name, blend(part, b.parts.get(name), weight, name.endsWith("_arm"))));
        return new Pose(parts, new Quaternionf(a.weaponRotation).slerp(b.weaponRotation, weight));
    }

    public static void writeLocal(ModelPart root, ModelPart part, Part world) {
        // Subtracting the root offset and rotating by the inverse root rotation reverses
        // worldPart; the local rotation is inverse × world rotation.
        Quaternionf inverse = rotation(root).invert();
        Vector3f p = new Vector3f(world.position)
                .sub(root.f_104200_, root.f_104201_, root.f_104202_).rotate(inverse);
        part.m_104227_(p.x, p.y, p.z);
        writeRotation(part, inverse.mul(world.rotation));
    }

    public static void writeRotation(ModelPart part, Quaternionf rotation) {
        // Inverse of rotation(): extract the ZYX Euler angles.
        float x = rotation.x;
        float y = rotation.y;
        float z = rotation.z;
        float w = rotation.w;
        part.f_104203_ = (float) Math.atan2(2f * (w * x + y * z), 1f - 2f * (x * x + y * y));
        // Clamped because rounding can push the term just past ±1, where asin returns NaN.
        part.f_104204_ = (float) Math.asin(Math.max(-1f, Math.min(1f,
                2f * (w * y - z * x))));
        part.f_104205_ = (float) Math.atan2(2f * (w * z + x * y), 1f - 2f * (y * y + z * z));
    }

    /**
     * Expects states, then name, then parts, then each part with position, rotation and centre
     * arrays, plus a weaponRotation array per state; file order is kept.
     */
    private static Map<String, Pose> load() {
        InputStream stream = ReviewedSoldierPoses.class.getResourceAsStream(
                "/assets/steves_army/pose_data/reviewed_poses.json");
        if (stream == null) throw new IllegalStateException("Missing reviewed soldier poses");
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject states = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("states");
            Map<String, Pose> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : states.entrySet()) {
                JsonObject data = entry.getValue().getAsJsonObject();
                Map<String, Part> parts = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("parts").entrySet()) {
                    JsonObject part = p.getValue().getAsJsonObject();
                    parts.put(p.getKey(), new Part(
                            vector(part.getAsJsonArray("position")),
                            quaternion(part.getAsJsonArray("rotation")),
                            vector(part.getAsJsonArray("centre"))));
                }
                result.put(entry.getKey(), new Pose(Collections.unmodifiableMap(parts),
                        quaternion(data.getAsJsonArray("weaponRotation"))));
            }
            return Collections.unmodifiableMap(result);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read reviewed soldier poses", e);
        }
    }

    private static Vector3f vector(JsonArray a) {
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    /**
     * Array order is x, y, z, w; normalising gives slerp, invert and writeRotation unit
     * quaternions.
     */
    private static Quaternionf quaternion(JsonArray a) {
        return new Quaternionf(a.get(0).getAsFloat(), a.get(1).getAsFloat(),
                a.get(2).getAsFloat(), a.get(3).getAsFloat()).normalize();
    }

    private static List<Pose> loadUnarmed() {
        InputStream stream = ReviewedSoldierPoses.class.getResourceAsStream(
                "/assets/steves_army/pose_data/unarmed_crouch.json");
        if (stream == null) throw new IllegalStateException("Missing reviewed unarmed crouch");
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            List<Pose> frames = new ArrayList<>();
            for (JsonElement frame : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("frames")) {
                Map<String, Part> parts = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : frame.getAsJsonObject()
                        .getAsJsonObject("parts").entrySet()) {
                    JsonObject part = entry.getValue().getAsJsonObject();
                    parts.put(entry.getKey(), new Part(
                            vector(part.getAsJsonArray("position")),
                            quaternion(part.getAsJsonArray("rotation")),
                            vector(part.getAsJsonArray("centre"))));
                }
                frames.add(new Pose(Collections.unmodifiableMap(parts), new Quaternionf()));
            }
            return List.copyOf(frames);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read reviewed unarmed crouch", e);
        }
    }
}
