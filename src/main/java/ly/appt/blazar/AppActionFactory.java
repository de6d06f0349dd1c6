/*
 * Builds, once, an array of Action instances from the class names in the actions string-array
 * resource, then returns one at random. The static array is filled on the first getRandomAction
 * call and reused after that.
 */
package ly.appt.blazar;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ly.appt.R;
import ly.appt.model.Action;

public class AppActionFactory {
	
	private static Action[] appActions = null;
	
	private static void loadActions(Context c){
		if (appActions == null){
			String[] actionClassNames = c.getResources().getStringArray(R.array.actions);
			List<Action> actions = new ArrayList<Action>(10);
			
			// A failing entry is logged and skipped, so the array holds only classes that load,
			// cast to Action and have a public no-arg constructor.
			for (String className : actionClassNames){
				try {
					Class actionClass = Class.forName(className);
					Action a = (Action) actionClass.getConstructor().newInstance();
					actions.add(a);
				} catch (Exception e) {
					Log.w("AppActionFactory", "Implementation for Action " + className + " not found or is not correct", e);
				}
			}
			
			appActions = new Action[actions.size()];
			actions.toArray(appActions);
		}
	}
	
	public static Action getRandomAction(Context c){
		loadActions(c);
		// Math.random() is in [0,1), so with three actions the scaled index is 0, 1 or 2; with no
		// actions the result is null.
		return (appActions.length == 0) ? null :
			appActions[(int)(Math.random() * appActions.length)]; 
	}

}
