import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's sounds through MIDP media and reports what happens to its listeners as event
 * indices into names: 2 when a prefetched sound is ready, 7 when a sound cannot be prepared, 8
 * when one cannot be played. The player's own events come as the others.
 */
public final class SoundManager implements PlayerListener {
    public static final String[] names = new String[] {"started", "stopped", "prefetched", "endOfMedia", "closed",
            "volumeChanged", "error", "prefetchFailed", "playFailed"};
    private static final String[] playerEvents = new String[] {PlayerListener.STARTED, PlayerListener.STOPPED, null,
            PlayerListener.END_OF_MEDIA, PlayerListener.CLOSED, PlayerListener.VOLUME_CHANGED, PlayerListener.ERROR};
    private Vector listeners = new Vector();
    private boolean enabled = true;
    private int volume = 100;
    /**
     * The last prefetched or played sound, kept for the next play of the same path.
     */
    private Player player;
    private String playerPath;

    public void addListener(SlotMachineScreen listener) {
        listeners.addElement(listener);
    }

    private void report(int event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((SlotMachineScreen) listeners.elementAt(i)).onSoundEvent(event);
        }
    }

    /**
     * Returns the prefetched player for path, creating one when the path differs. Null when the
     * platform gives no player for the type.
     */
    private Player prepare(String path, String mimeType, int loops) throws Exception {
        if (player == null || !path.equals(playerPath)) {
            close();
            player = Manager.createPlayer(getClass().getResourceAsStream(path), mimeType);
            if (player == null) {
                return null;
            }
            playerPath = path;
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
        }
        player.setLoopCount(loops);
        applyVolume();
        return player;
    }

    public void prefetch(String path, String mimeType, int loops) {
        if (!enabled) {
            return;
        }
        try {
            if (prepare(path, mimeType, loops) != null) {
                report(2);
                return;
            }
        }
        catch (Exception e) {
            close();
        }
        report(7);
    }

    public void play(String path, String mimeType, int loops) {
        if (!enabled) {
            return;
        }
        try {
            Player sound = prepare(path, mimeType, loops);
            if (sound != null) {
                sound.setMediaTime(0);
                sound.start();
                return;
            }
        }
        catch (Exception e) {
            close();
        }
        report(8);
    }

    /**
     * Turning sound off stops and drops the kept player.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void setVolume(int level) {
        volume = level;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }

    private void close() {
        if (player != null) {
            player.close();
            player = null;
            playerPath = null;
        }
    }

    public void playerUpdate(Player source, String event, Object data) {
        for (int i = 0; i < playerEvents.length; i++) {
            if (event.equals(playerEvents[i])) {
                report(i);
            }
        }
    }
}
