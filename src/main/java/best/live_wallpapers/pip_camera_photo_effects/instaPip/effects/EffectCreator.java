/*
 * Maps a numeric effect id to a configured android.media.effect Effect, and supplies the matching
 * list of names for display. create looks the id up in a fixed switch, builds the effect from the
 * factory of the given EffectContext and sets its fixed parameters. getEffectNames returns a new
 * list whose position i names id i, with position 0 as "none". Both methods are static and keep no
 * state, so the caller owns every Effect it gets back and must release it, as EffectRenderer does
 * right after applying one.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip.effects;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EffectCreator {

    /**
     * Returns a new effect for ids 1 to 23, or null for any other id or when the context has no
     * factory. EffectRenderer.onDrawFrame calls it on the GL thread with that renderer's own
     * context, once per frame.
     */
    public static Effect create(int id, EffectContext ctx) {
        EffectFactory factory = ctx.getFactory();

        if (factory == null) {
            return null;
        }

        // e stays null when no case matches, for example id 0 ("none") or 24, and that null is
        // returned as it is.
        Effect e = null;
        switch (id) {
            case 1:
                e = factory.createEffect(EffectFactory.EFFECT_AUTOFIX);
                // Parameters are fixed per id. FilterRenderer.configureEffect repeats this same
                // table, so a changed value here must be changed there too for both renderers to
                // agree.
                e.setParameter("scale", 0.5f);
                break;
            case 2:
                e = factory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
                e.setParameter("black", .1f);
                e.setParameter("white", .7f);
                break;
            case 3:
                e = factory.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
                e.setParameter("brightness", 2.f);
                break;
            case 4:
                e = factory.createEffect(EffectFactory.EFFECT_CONTRAST);
                e.setParameter("contrast", 1.4f);
                break;
            case 5:
                e = factory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
                break;
            case 6:
                e = factory.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
                break;
            case 7:
                e = factory.createEffect(EffectFactory.EFFECT_DUOTONE);
                e.setParameter("first_color", Color.YELLOW);
                e.setParameter("second_color", Color.DKGRAY);
                break;
            case 8:
                e = factory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
                e.setParameter("strength", .8f);
                break;
            case 9:
                e = factory.createEffect(EffectFactory.EFFECT_FISHEYE);
                e.setParameter("scale", .5f);
                break;
            case 10:
                // Ids 10 and 11 build the same flip effect and differ only in which axis is set to
                // true, which is why the name list has flipvert and fliphor as separate entries.
                e = factory.createEffect(EffectFactory.EFFECT_FLIP);
                e.setParameter("vertical", true);
                break;
            case 11:
                e = factory.createEffect(EffectFactory.EFFECT_FLIP);
                e.setParameter("horizontal", true);
                break;
            case 12:
                e = factory.createEffect(EffectFactory.EFFECT_GRAIN);
                e.setParameter("strength", 1.0f);
                break;
            case 13:
                e = factory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
                break;
            case 14:
                e = factory.createEffect(EffectFactory.EFFECT_LOMOISH);
                break;
            case 15:
                e = factory.createEffect(EffectFactory.EFFECT_NEGATIVE);
                break;
            case 16:
                e = factory.createEffect(EffectFactory.EFFECT_POSTERIZE);
                break;
            case 17:
                e = factory.createEffect(EffectFactory.EFFECT_ROTATE);
                // The angle is passed as an int, unlike the float parameters of the other cases;
                // 180 turns the image half a turn.
                e.setParameter("angle", 180);
                break;
            case 18:
                e = factory.createEffect(EffectFactory.EFFECT_SATURATE);
                e.setParameter("scale", .5f);
                break;
            case 19:
                e = factory.createEffect(EffectFactory.EFFECT_SEPIA);
                break;
            case 20:
                e = factory.createEffect(EffectFactory.EFFECT_SHARPEN);
                break;
            case 21:
                e = factory.createEffect(EffectFactory.EFFECT_TEMPERATURE);
                e.setParameter("scale", .9f);
                break;
            case 22:
                e = factory.createEffect(EffectFactory.EFFECT_TINT);
                e.setParameter("tint", Color.MAGENTA);
                break;
            case 23:
                e = factory.createEffect(EffectFactory.EFFECT_VIGNETTE);
                e.setParameter("scale", .5f);
                break;
            default:
                break;
        }
        return e;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. The order is the contract
     * with create: list index i names effect id i, e.g. index 7 "duotone" matches case 7. Adding
     * an effect therefore means adding a case and a name at the same position.
     */
    public static ArrayList<String> getEffectNames() {
        ArrayList<String> effectNames = new ArrayList<String>();
        // Index 0 has no case in create, which returns null for it; the renderers treat id 0 as
        // showing the unfiltered texture.
        effectNames.add("none");
        effectNames.add("autofix");
        effectNames.add("bw");
        effectNames.add("brightness");
        effectNames.add("contrast");
        effectNames.add("crossprocess");
        effectNames.add("documentary");
        effectNames.add("duotone");
        effectNames.add("filllight");
        effectNames.add("fisheye");
        effectNames.add("flipvert");
        effectNames.add("fliphor");
        effectNames.add("grain");
        effectNames.add("grayscale");
        effectNames.add("lomoish");
        effectNames.add("negative");
        effectNames.add("posterize");
        effectNames.add("rotate");
        effectNames.add("saturate");
        effectNames.add("sepia");
        effectNames.add("sharpen");
        effectNames.add("temperature");
        effectNames.add("tint");
        effectNames.add("vignette");
        return effectNames;
    }
}
