/*
 * Builds the array of Effect objects named by fully qualified class name in the effects
 * string-array resource, once per process. Each object is created through its public no-argument
 * constructor, and the array is cached for every later call.
 */
package ly.appt.model;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import ly.appt.ZaldatixApplication;
import ly.appt.R;

public class AppEffectFactory {

    /**
     * Cached result. It is null until the first getEffects call finishes, and after that the same
     * array is returned to all callers.
     */
    private static Effect[] effects = null;

    public static Effect[] getEffects(){
        // Each caller gets the same array instance, so changing an element changes it for
        // everyone.
        if(effects != null)
            return effects;

        String[] effectClasses = ZaldatixApplication.context().getResources().getStringArray(R.array.effects);
        List<Effect> effectList = new ArrayList<Effect>(10);
        for(String name: effectClasses
        ) {
            try {
                @SuppressWarnings("unchecked")
                Class<Effect> clazz = (Class<Effect>) Class.forName(name);
                Constructor<Effect> constructor = clazz.getConstructor();
                final Effect effect = constructor.newInstance();
                effectList.add(effect);
            } catch (Exception e) {
                Log.w("AppEffectFactory", "Implementation for Effect " + name + " not found or is not correct" , e);
            }
        }
        // The length equals the number of classes that loaded, so the array can be shorter than
        // the resource list, or even empty.
        effects = new Effect[effectList.size()];
        effectList.toArray(effects);
        return effects;
    }
}
