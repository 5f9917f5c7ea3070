import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode (RMS in memory) and drives it through
 * its screens' own key and pointer methods, as the emulator's window does.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    Slots slots;

    /**
     * Starts the game and waits for the splash. A second call, after the game quit, starts it
     * again on the same RMS.
     */
    static Game start() throws Exception {
        if (!(System.out instanceof TeeStream)) {
            System.setOut(new TeeStream(System.out));
        }
        Game game = new Game();
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "Slots"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        game.slots = (Slots) MIDletBridge.getCurrentMIDlet();
        game.waitFor(SplashScreen.class, 15000);
        return game;
    }

    static Game startAtMenu() throws Exception {
        Game game = start();
        game.waitFor(GameScreenImpl.class, 6000);
        return game;
    }

    /**
     * Waits until the named int field of owner has the value.
     */
    void waitUntil(Object owner, String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (((Integer) field(owner, name)).intValue() != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + field(owner, name) + ", not " + value);
            }
            Thread.sleep(20);
        }
    }

    Displayable current() {
        return Display.getDisplay(slots).getCurrent();
    }

    /**
     * The named field of owner, or of the class owner for a static one, made readable.
     */
    private static Field declared(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static <T> T field(Object owner, String name) throws Exception {
        return (T) declared(owner, name).get(owner instanceof Class ? null : owner);
    }

    GameScreen waitFor(Class screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + screen.getName() + ", showing " + current());
            }
            Thread.sleep(20);
        }
        Thread.sleep(100);
        return (GameScreen) current();
    }

    void keys(int... codes) throws Exception {
        for (int code : codes) {
            GameScreen screen = (GameScreen) current();
            screen.keyPressed(code);
            screen.keyReleased(code);
            Thread.sleep(120);
        }
    }

    void tap(int x, int y) throws Exception {
        GameScreen screen = (GameScreen) current();
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        Thread.sleep(120);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    /**
     * From the main menu: New Game (confirming the reset when asked) and the machine type, on to
     * the carousel.
     */
    SlotMachineScreen carousel(int machineType) throws Exception {
        GameScreenImpl menu = (GameScreenImpl) current();
        setField(menu, "menuIndex", Integer.valueOf(0));
        keys(FIRE);
        waitUntil(menu, "animStep", 5, 2000);
        if (((Integer) field(menu, "dialogType")).intValue() == 1) {
            keys(LEFT_SOFT);
            waitUntil(menu, "animStep", 5, 2000);
        }
        if (menu.machineType != machineType) {
            keys(RIGHT);
        }
        keys(FIRE);
        return (SlotMachineScreen) waitFor(SlotMachineScreen.class, 5000);
    }

    /**
     * On from the main menu to play on the machine at index on the carousel.
     */
    SlotMachineScreen play(int machineType, int index) throws Exception {
        SlotMachineScreen reels = carousel(machineType);
        for (int i = 0; i < index; i++) {
            keys(RIGHT);
        }
        keys(FIRE);
        waitUntil(reels, "mode", 2, 5000);
        return reels;
    }

    /**
     * The game menu's last item, back to the main menu.
     */
    GameScreenImpl mainMenu() throws Exception {
        keys(LEFT_SOFT, UP, FIRE);
        return (GameScreenImpl) waitFor(GameScreenImpl.class, 5000);
    }

    /**
     * Seeds the game's random numbers so that the next spin of a machine like sample, followed by
     * its settle, gives what wanted accepts.
     */
    static void seedFor(SlotMachine sample, java.util.function.Predicate<SlotMachine> wanted) throws Exception {
        for (long seed = 0; ; seed++) {
            SlotMachine probe = sample.getClass().newInstance();
            probe.setDemo(!sample.isPlayable());
            setField(Media.class, "random", new java.util.Random(seed));
            probe.spin();
            probe.settle();
            if (wanted.test(probe)) {
                setField(Media.class, "random", new java.util.Random(seed));
                return;
            }
        }
    }

    static String log() {
        return log.toString();
    }

    /**
     * Prints on, and keeps what the game prints for the tests to read.
     */
    static final class TeeStream extends PrintStream {
        TeeStream(PrintStream out) {
            super(out, true);
        }

        public void write(byte[] bytes, int offset, int length) {
            super.write(bytes, offset, length);
            synchronized (log) {
                log.write(bytes, offset, length);
            }
        }
    }
}
