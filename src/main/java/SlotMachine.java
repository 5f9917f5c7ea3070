/**
 * A machine on the carousel. SlotMachineScreen drives every machine only through these members.
 */
public abstract class SlotMachine {

    /**
     * Called by spin() before the reels draw their new stops. The machines here keep everything a
     * spin needs in their own fields, so there is nothing more to do.
     */
    protected void prepareSpin() {
    }

    /**
     * A reel stop in [0, bound).
     */
    protected final int randomPosition(int bound) {
        return Media.nextRandom(bound);
    }

    public abstract void reset();

    public abstract void setDemo(boolean newMode);

    public abstract void spin();

    public abstract void settle();

    public abstract int getPayout(int coins);

    public abstract int getSymbolAt(int reel, int offset);

    public abstract int getPreviousSymbolAt(int reel, int offset);

    public abstract boolean isPlayable();

    public abstract boolean isInPlay();

    public abstract int getHoldCount();

    public abstract int getNudges();

    public abstract void toggleHold(int reel);

    public abstract boolean isHeld(int reel);

    public abstract boolean nudge(int reel);

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getHelpText();

    public abstract String getSymbolPath();

    public abstract int getHighScore();

    public abstract void setHighScore(int highScore);

    public abstract void save();

    public abstract byte[] toBytes();

    public abstract void fromBytes(byte[] input);
}
