import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Slots extends MIDlet implements Runnable {
    private int state = 0;
    private Display display;
    private SplashScreen splashScreen;
    private GameScreenImpl menuScreen;
    private LoadingScreen loadingScreen;
    private HandyxScreen handyxScreen;
    /**
     * Field initializers run in order before the constructor body, so display is assigned here and
     * is ready when the constructor calls setState.
     */
    private RenderThread renderThread = new RenderThread(display = Display.getDisplay(this));
    private FRunner fRunner;
    private BRunner bRunner;
    private DoubleTrouble doubleTrouble;
    private SRunner sRunner;
    public SlotMachineScreen reels;

    public Slots() {
        renderThread.start();
        loadingScreen = new LoadingScreen();
        setState(0);
    }

    /**
     * Change to a new state of the game
     * @param newState
     */
    public final void setState(int newState) {
        // State 5 only adds spin images to the machine screen already showing, so it keeps the
        // current screen instead of switching to the loading one.
        if (newState != 5) {
            display.setCurrent(loadingScreen);
        }
        state = newState;
        // Each state change loads on a fresh thread so the display can paint the loading screen
        // meanwhile.
        Thread thread = new Thread(this);
        thread.start();
    }

    public void run() {
        // Any exception ends this load silently, leaving whatever screen is current.
        try {
            // setCurrent takes effect asynchronously. Loading waits, polling every 10 ms, until
            // the loading screen is really current, so images are released and loaded only while
            // nothing that draws them is shown. State 5 skips the wait.
            while (state != 5 && display.getCurrent() != loadingScreen) {
                try {
                    Thread.sleep(10);
                }
                catch (Exception e) {
                }
            }
            if (state == 0) {
                Media.loadAssets();
                menuScreen = new GameScreenImpl(this);
                menuScreen.loadSoundSetting();
                fRunner = new FRunner();
                fRunner.load();
                fRunner.printStats();
                bRunner = new BRunner();
                bRunner.load();
                bRunner.printStats();
                doubleTrouble = new DoubleTrouble();
                doubleTrouble.load();
                doubleTrouble.printStats();
                sRunner = new SRunner();
                sRunner.load();
                sRunner.printStats();
                reels = new SlotMachineScreen(this);
                reels.addMachine(sRunner);
                reels.addMachine(bRunner);
                reels.addMachine(doubleTrouble);
                reels.addMachine(fRunner);
                // The session is restored only after all four machines have been added.
                reels.restoreSession();
                splashScreen = new SplashScreen(this);
                splashScreen.logo = Media.loadImage("/splash.jpg");
                display.setCurrent(splashScreen);
                return;
            }
            if (state == 1) {
                // Machine images and the splash image are dropped and collected before the menu
                // images load, so both sets are not held in memory at once.
                reels.releaseImages();
                if (splashScreen != null) {
                    splashScreen.logo = null;
                    System.gc();
                    splashScreen = null;
                }
                System.gc();
                Media.loadYellowFonts();
                menuScreen.backgroundImage = Media.loadImage("/title.png");
                menuScreen.leftArrow = Media.loadImage("/hand_small_left.png");
                menuScreen.rightArrow = Media.loadImage("/hand_small_right.png");
                for (int index = 0; index < 5; ++index) {
                    menuScreen.tileImages[index] = Media.loadImage("/mesh_alpha" + index + ".png");
                }
                // Wraps the description of the selected machine type to width 160.
                menuScreen.machineTypeLines = Media.thinFont.wrap(UiStrings.featureDescriptions[menuScreen.machineType], 160);
                display.setCurrent(menuScreen);
                return;
            }
            // State 4 resets the machine screen and shows selection 0. State 3 keeps the current
            // machine and also loads its spin images.
            if (state == 4) {
                menuScreen.releaseImages();
                Media.unloadYellowFonts();
                System.gc();
                reels.reset();
                reels.showSelection(0);
                reels.loadImages();
                display.setCurrent(reels);
                return;
            }
            if (state == 3) {
                menuScreen.releaseImages();
                Media.unloadYellowFonts();
                System.gc();
                reels.loadImages();
                reels.loadSpinImages();
                display.setCurrent(reels);
                return;
            }
            if (state == 5) {
                this.reels.loadSpinImages();
                return;
            }
            if (state == 666) {
                menuScreen.releaseImages();
                Media.unloadYellowFonts();
                System.gc();
                handyxScreen = new HandyxScreen(this, 5000);
                handyxScreen.loadImages();
                display.setCurrent(handyxScreen);
            }
            return;
        }
        catch (Exception e) {
        }
    }

    public final void quit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void startApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The render thread is stopped before saving. A failure to save is ignored, including when
        // menuScreen has not been built yet.
        renderThread.stopped = true;
        try {
            menuScreen.saveSoundSetting();
        }
        catch (Exception e) {
        }
    }

    public void pauseApp() {
    }
}
