/*
 * Plays raw audio resources through a static pool of 100 MediaPlayer slots that is shared across
 * the app. makeSound maps a sound code to a raw resource and uses the same code as the slot
 * number, so playing a code again replaces whatever that slot was playing. playSound releases any
 * player already in the slot, then creates, prepares and starts a new one, and empties the slot
 * again when playback completes. stopSound stops every occupied slot but does not release or clear
 * it.
 */
package ly.appt.wolfify;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import ly.appt.ZaldatixApplication;

public class SoundEffects {

    public static final int NUM_PLAYER = 100;
    
    /**
     * Indexed by the playerNum passed to playSound, so callers must pass 0 to 99 or the array
     * access throws.
     */
    static MediaPlayer[] mediaPlayer = new MediaPlayer[NUM_PLAYER];

    public static void playSound(Context context, int resID, final int playerNum){
        
        // Builds the resource URI from the package name and the numeric resource ID, so the player
        // reads directly from the app's raw resources.
        Uri uri = Uri.parse("android.resource://ly.appt.wolfify/" + resID);

        // Releasing the previous player before replacing it frees its native resources and stops
        // an earlier sound on the same slot.
        if (mediaPlayer[playerNum] != null) {
            mediaPlayer[playerNum].release();
            mediaPlayer[playerNum] = null;
        }
        
        mediaPlayer[playerNum] = new MediaPlayer();
        try {
            mediaPlayer[playerNum].setDataSource(context, uri);
            mediaPlayer[playerNum].setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous, so the calling thread blocks until the file is ready to
            // play.
            mediaPlayer[playerNum].prepare();
            mediaPlayer[playerNum].start();
            
            mediaPlayer[playerNum].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the slot when the sound ends, so a later stopSound or playSound skips
                    // it.
                    mediaPlayer[playerNum].release();
                    mediaPlayer[playerNum] = null;
                }
            });
            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mediaPlayer[playerNum].stop();
        } catch (SecurityException e) {
            e.printStackTrace();
            mediaPlayer[playerNum].stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer[playerNum].stop();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer[playerNum].stop();
        }
    }

    /**
     * Players are only stopped here and stay in their slots until the next playSound on the same
     * slot releases them.
     */
    public static void stopSound(){
        for(int i =0; i< NUM_PLAYER; i++){
            if (mediaPlayer[i] != null){
                mediaPlayer[i].stop();
            }
        }
    }
    
    public static void makeSound(int whichSound){
        // 0 marks an unknown code, so unlisted codes play nothing; for example, makeSound(12) does
        // nothing, while makeSound(14) plays wolfra in slot 14.
        int rawID = 0;
        switch(whichSound){
        case 14:
            rawID = R.raw.wolfra;
            break;
        case 17:
            rawID = R.raw.wolfrb;
            break;
        case 18:
            rawID = R.raw.wolfrc;
            break;
        case 19:
            rawID = R.raw.wolfrd;
            break;
        case 49:
            rawID = R.raw.wolfga;
            break;
        case 50:
            rawID = R.raw.wolfgb;
            break;
        case 51:
            rawID = R.raw.wolfgc;
            break;
        case 53:
            rawID = R.raw.wolfcrack01;
            break;
        case 54:
            rawID = R.raw.wolfcrack02;
            break;
        case 55:
            rawID = R.raw.wolfcrack03;
            break;
        case 56:
            rawID = R.raw.wolfbreath;
            break;
        case 57:
            rawID = R.raw.wolfyelp;
            break;
        case 52:
            rawID = R.raw.wolffullmoon;
            break;
        case 11:
            rawID = R.raw.forehead;
            break;
        }
        
        if (rawID != 0){
            // The sound code doubles as the slot number, and every listed code is below
            // NUM_PLAYER.
            playSound(ZaldatixApplication.context(), rawID, whichSound);
        }
    }
    
}
