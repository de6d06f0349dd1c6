/*
 * Holds an Effect and a male flag, and persists them with Java serialization as the Effect object
 * followed by a boolean. read restores both in that same order. When the file is missing, or any
 * read step throws, read falls back to a default built from the AppEffectFactory list. That
 * default is written to the path and then returned.
 */
package ly.appt.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

public class EffectFile {
    public Effect effect;

    protected boolean isMale;


    public EffectFile(Effect e, boolean isMale){
        this.effect = e;
        this.isMale = isMale;
    }

    public Effect getEffect(){
        return effect;
    }

    public boolean isMale(){
        return isMale;
    }

    /**
     * Any existing file is deleted first, then the effect and flag are written in the order read
     * expects. Errors are logged, not thrown, so a failed write may leave no file or a partial
     * one.
     */
    public void writeFile(String path){
        File file = new File(path);
        if(file.exists())
            file.delete();

        ObjectOutputStream os = null;

        try{
            FileOutputStream fOut = new FileOutputStream(file);
            os = new ObjectOutputStream(fOut);

            os.writeObject(effect);
            os.writeBoolean(isMale);
            os.flush();

        } catch(Exception e){
            Log.e("EffectFile", "Could not record effect", e);
        } finally {
            try {
                if(os != null)
                    os.close();
            } catch(Exception e){
                Log.e("EffectFile", "Could not close ObjectInputStream", e);
            }
        }
    }

    /**
     * Index into the AppEffectFactory list used for the default; createDefaultEffectFile always
     * marks the default as male.
     */
    private static final int defaultEffectIndex = 2;
    private static EffectFile createDefaultEffectFile(String path){
        Effect[] effects = AppEffectFactory.getEffects();
        // Picks index 2, or the last index when there are fewer than three effects; e.g. two
        // effects give index 1.
        int index = effects.length <= defaultEffectIndex ? effects.length -1 : defaultEffectIndex;
        EffectFile effectFile = new EffectFile(effects[index], true);
        // The default is saved at once, so the next read finds a file instead of building the
        // default again.
        effectFile.writeFile(path);
        return effectFile;
    }

    /**
     * Read an {@link EffectFile} from a file, creating a default one if it is missing or unreadable
     * @param path {@link String}
     * @return EffectFile object
     */
    public static EffectFile read(String path){
        EffectFile effectFile = null;
        File file = new File(path);
        if(!file.exists()) {
            Log.i("EffectFile", "Could not find an effect file. Setting defaults from Wolfify V1");
            effectFile = createDefaultEffectFile(path);

        } else {
            ObjectInputStream is = null;
            FileInputStream fIn = null;

            try{
                fIn = new FileInputStream(file);
                is = new ObjectInputStream(fIn);

                // A stream holding another type makes this cast throw. The catch below then
                // replaces the result with the default, which also overwrites the file.
                Effect effect = (Effect) is.readObject();
                boolean isMale = is.readBoolean();

                effectFile = new EffectFile(effect, isMale);

            } catch(Exception e){
                Log.e("EffectFile", "Could not read effect file", e);
                effectFile = createDefaultEffectFile(path);
            } finally {
                try{
                    // Closing the ObjectInputStream also closes the FileInputStream it wraps. The
                    // file stream is closed directly only when the wrapping step failed.
                    if(is != null)
                        is.close();
                    else if(fIn != null)
                        fIn.close();
                } catch(Exception e) {
                    Log.e("EffectFile", "Could not close ObjectInputStream", e);
                }
            }
        }
        return effectFile;
    }

}
