/*
 * Reflectively creates the Model class named in the blazar_model_implementation string resource.
 * load builds one from an image directory; create builds one from an image, face vectors, effect
 * and flag. Lookup and constructor failures reach the caller as exceptions.
 */
package ly.appt.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import ly.appt.R;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;

public class AppModelFactory {

    private static Class<?> getModelImplementation(Context c) throws Exception{
    	String classPkg = c.getResources().getString(R.string.blazar_model_implementation);
    	
    	return Class.forName(classPkg);
    }
    
    public static Model load(Context c, String imageDirPath) 
    		throws Exception{
    	return (Model) getModelImplementation(c)
    			.getConstructor(Context.class, String.class)
    			.newInstance(c, imageDirPath);
    }
    
    public static Model create(Context c, String imageDirPath, Bitmap originalImage,
            FaceVectors faceVector, Effect effect, boolean isMale) throws Exception{
    	// Boolean.TYPE selects a constructor taking a primitive boolean; newInstance unboxes the
    	// autoboxed isMale to match it.
    	return (Model) getModelImplementation(c)
    			.getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, Boolean.TYPE)
    			.newInstance(c, imageDirPath, originalImage, faceVector, effect, isMale);
    }
}
