/*
 * Runs the game's main menu screen. It draws a centred list of menu rows or help topics, lays
 * animated dialog panels over that list, and turns keys, soft keys and touches into state changes.
 * update advances the per-tick animation: the dialog opening and fading, the tile backdrop frame,
 * the bouncing arrows and help scrolling. drawScreen renders from those same fields, so whatever
 * onAction, onTouch and selectItem set shows on the next frame. mode chooses between the plain
 * menu (0), an open dialog (modeDialog) and a closing fade (modeFade), while screenState chooses
 * the main list (0) or the help topic list (helpState). Leaving the menu goes through
 * slots.setState with codes 3, 4 or 666.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class GameScreenImpl extends GameScreen {
    /**
     * Owner of this screen, used for state changes and for reel queries (isActive,
     * isChosenModeActive) that gate some menu rows.
     */
    private Slots slots;

    /**
     * Wrapped text of the opened help page, rebuilt by selectItem each time a topic is opened. It
     * stays null until the first help page is opened.
     */
    private String[] helpLines = null;

    /**
     * Highlighted main-menu row, kept in the range 0 to mainMenuItems.length - 1 by wrap-around.
     * selectItem acts on the values 0 to 5.
     */
    private int menuIndex = 0;

    /**
     * Selected machine type, toggled between 0 and 1 in the machine-select dialog. Value 1 turns
     * Media.casinoMode on when the choice is confirmed.
     */
    int machineType = 0;

    /**
     * Description of the current machineType, wrapped to 160 px. It is rebuilt on every toggle and
     * drawn under the type name.
     */
    String[] machineTypeLines;

    private static final int modeDialog = 1;
    private static final int modeFade = 2;
    /**
     * 0 means no dialog is shown. In that state the menu draws its own soft-key labels.
     */
    private int mode = 0;
    /**
     * dialogType picks the dialog's text and soft-key labels. The value 0, which has no constant,
     * is the information dialog that menu row 4 opens.
     */
    private static final int dialogNewGame = 1;
    private static final int dialogHelp = 2;
    private static final int dialogExit = 3;
    private static final int dialogError = 4;
    private static final int dialogSelectMachine = 5;

    private int dialogType = 0;
    /**
     * Full panel size. During animation, drawScreen draws step-sized fractions of it.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;

    /**
     * Open or fade progress. update raises animStep by one per tick from 0 until it reaches
     * animFrames, and every dialog start here sets five frames.
     */
    private int animFrames = 0;
    private int animStep = 0;

    /**
     * Index into tileImages for the tiled backdrop, where -1 means no tiles. Over five opening
     * steps it goes -1 to 0, 1, 2, 3, 4. Fading counts it back down, and the last fade step forces
     * it to -1.
     */
    private int tileFrame = -1;

    /**
     * Bounces between 0 and 6 in update and pushes the machine-select arrows outward from the type
     * name.
     */
    private int arrowOffset = 0;
    private boolean arrowExpanding = true;

    /**
     * Highlighted help topic. It is also the page number n of the resource /help/help<n>.txt that
     * selectItem loads.
     */
    private int helpPage = 0;

    /**
     * The screenState value that marks the help topic list. The main list is state 0.
     */
    private int helpState = 2;
    private int screenState = 0;
    /**
     * Number of help lines shown at once. It also limits how far scrollOffset may advance.
     */
    private int visibleLines = 18;
    /**
     * Index in helpLines of the first line drawn.
     */
    private int scrollOffset = 0;
    /**
     * Scroll direction applied once per tick by update: -1 scrolls up, 1 scrolls down, 0 stops.
     * Key release or pointer release resets it.
     */
    private int scrollDirection = 0;

    /**
     * Touch y that started a drag in the help dialog. The value -1 means no drag is in progress,
     * so pointerDragged ignores moves.
     */
    private int dragStartY = -1;

    public GameScreenImpl(Slots slots) {
        this.slots = slots;
    }

    /**
     * Drops the references to the background, arrows, tile frames and wrapped machine text, then
     * asks for garbage collection. These fields must be set again before drawScreen needs them.
     */
    public void releaseImages() {
        backgroundImage = null;

        machineTypeLines = null;

        rightArrow = null;
        leftArrow = null;

        // Clears all five tile frames, matching the tileImages length.
        for (int i = 0; i < 5; i++) {
            tileImages[i] = null;
        }

        System.gc();
    }

    /**
     * Call once per frame. It moves the dialog animation one step, applies any active help scroll
     * and advances the arrow bounce.
     */
    public void update() {
        // Each tick moves tileFrame one step toward its end value: up to 4 while opening, down
        // toward -1 while fading.
        if (animStep < animFrames) {
            animStep++;
            if (mode == modeFade) {
                if (tileFrame > -1) {
                    tileFrame--;
                }
            } else {
                if (tileFrame < 4) {
                    tileFrame++;
                }
            }

            // Only a fade has a finishing action: mode returns to 0 so the menu soft keys come
            // back. An open dialog stays in modeDialog with animStep equal to animFrames, which
            // drawScreen treats as fully open.
            if (animStep == animFrames) {
                if (mode == modeFade) {
                    mode = 0;
                    tileFrame = -1;
                }
            }
        }

        // Scrolling stops at either end. With 30 lines and 18 visible, scrollOffset can rise to 12
        // at most, so the last line sits at the bottom.
        if (scrollDirection == 1) {
            if (scrollOffset + visibleLines < helpLines.length) {
                scrollOffset++;
            }
        } else if (scrollDirection == -1) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        }

        // The offset counts 0 up to 6, then back down to 0, so one full bounce takes 12 ticks.
        if (arrowExpanding) {
            arrowOffset++;
            if (arrowOffset == 6) {
                arrowExpanding = false;
            }
        } else {
            arrowOffset--;
            if (arrowOffset == 0) {
                arrowExpanding = true;
            }
        }
    }

    /**
     * Drawn full-screen on top of Media.background every frame.
     */
    Image backgroundImage;
    /**
     * Five backdrop frames, indexed by tileFrame 0 to 4 and repeated over the screen in 48 by 64
     * cells.
     */
    Image[] tileImages = new Image[5];
    Image leftArrow;
    Image rightArrow;
    /**
     * Indexes UiStrings.soundOptions, which is shown beside menu item 2 and cycled by selectItem
     * and LEFT.
     */
    int soundIndex = 0;

    /**
     * Draw order is background, then the current list, then overlay tiles and dialog on top.
     */
    public void drawScreen(Graphics g, int screenWidth, int screenHeight) {
        g.drawImage(Media.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Rows start at y 90 and step by lineHeight + 10. onTouch repeats this same layout to
        // hit-test taps.
        if (screenState == 0) {
            int itemY = 90;
            for (int i = 0; i < UiStrings.mainMenuItems.length; i++) {
                String item = UiStrings.mainMenuItems[i];
                // Row 2 shows the current sound option after its label.
                if (i == 2)
                    item = item + " " + UiStrings.soundOptions[soundIndex];

                // Centring uses a right shift to halve the spare width. A 240 px screen and a 100
                // px string give x = 70.
                int itemX = (screenWidth - Media.primaryFont.getStringWidth(item)) >> 1;
                // The highlighted row is drawn twice, the first copy offset by 1 px, which gives
                // it a shadow. Other rows use the disabled font.
                if (i == menuIndex) {
                    Media.primaryFont.drawString(g, item, itemX + 1, itemY + 1);
                    Media.primaryFont.drawString(g, item, itemX, itemY);
                } else {
                    Media.disabledFont.drawString(g, item, itemX, itemY);
                }

                itemY += Media.primaryFont.lineHeight + 10;
            }

            // The labels appear only while no dialog or fade is showing, since dialogs draw their
            // own.
            if (mode == 0) {
                Media.drawBottomLeft(g, UiStrings.select);
                Media.drawBottomRight(g, UiStrings.exit);
            }
        } else if (screenState == helpState) {
            int itemY = 90;
            for (int i = 0; i < UiStrings.helpTopics.length; i++) {
                int itemX = (screenWidth - Media.primaryFont.getStringWidth(UiStrings.helpTopics[i])) >> 1;
                if (i == helpPage) {
                    Media.primaryFont.drawString(g, UiStrings.helpTopics[i], itemX + 1, itemY + 1);
                    Media.primaryFont.drawString(g, UiStrings.helpTopics[i], itemX, itemY);
                } else {
                    Media.disabledFont.drawString(g, UiStrings.helpTopics[i], itemX, itemY);
                }

                itemY += Media.primaryFont.lineHeight + 10;
            }

            if (mode == 0) {
                Media.drawBottomLeft(g, UiStrings.select);
                Media.drawBottomRight(g, UiStrings.back);
            }
        }

        // Any dialog mode first covers the menu with the tile backdrop, then draws the panel.
        if (mode > 0) {
            if (tileFrame >= 0) {
                // Tiles start at the top-left corner, so the last column and row may run past the
                // screen edge.
                for (int x = 0; x < screenWidth; x += 48) {
                    for (int y = 0; y < screenHeight; y += 64) {
                        g.drawImage(tileImages[tileFrame], x, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // While animating, the panel grows (open) or shrinks (fade) around the screen centre
            // with anchor HCENTER|VCENTER. The size per step is divided first: 200 / 5 = 40, so
            // step 4 draws 160 wide. A size that is not a multiple of animFrames loses the
            // remainder.
            if (animStep < animFrames) {
                if (mode == modeDialog) {
                    PanelRenderer.drawPanel(g, screenWidth >> 1, screenHeight >> 1, animStep * (dialogWidth / animFrames),
                            animStep * (dialogHeight / animFrames), Graphics.HCENTER | Graphics.VCENTER, null);
                } else if (mode == modeFade) {
                    PanelRenderer.drawPanel(g, screenWidth >> 1, screenHeight >> 1,
                            (animFrames - animStep) * (dialogWidth / animFrames),
                            (animFrames - animStep) * (dialogHeight / animFrames), Graphics.HCENTER | Graphics.VCENTER, null);
                }
            } else {
                // A fully open dialog is centred by its top-left corner. A 240 by 320 screen with
                // a 200 by 140 panel gives x 20, y 90.
                int x = (screenWidth - dialogWidth) >> 1;
                int y = (screenHeight - dialogHeight) >> 1;
                PanelRenderer.drawPanel(g, x, y, dialogWidth, dialogHeight, Graphics.TOP | Graphics.LEFT, null);

                String[] lines = null;

                // Wrapping at dialogWidth - 16 leaves an 8 px margin on each side of the centred
                // text.
                if (dialogType == 0) {
                    lines = Media.thinFont.wrap("Win@Slots\n\nExample Studio\nVersion 1.0.0"
                            + "\n\nFor more information visit www.studio.example or contact us on support@studio.example",
                            dialogWidth - 16);
                    Media.drawBottomRight(g, UiStrings.ok);
                } else if (dialogType == dialogNewGame) {
                    lines = Media.thinFont
                            .wrap("Start New Game?\n\nWarning: This will reset any winnings you have obtained in your current game.",
                                    dialogWidth - 16);
                    Media.drawBottomRight(g, UiStrings.no);
                    Media.drawBottomLeft(g, UiStrings.yes);
                } else if (dialogType == dialogHelp) {
                    Media.drawBottomRight(g, UiStrings.back);
                } else if (dialogType == dialogExit) {
                    lines = Media.thinFont
                            .wrap("Are you sure you want to exit?\n\nNote. Any bets still on the table (that cannot be removed) will be lost.",
                                    dialogWidth - 16);
                    Media.drawBottomRight(g, UiStrings.no);
                    Media.drawBottomLeft(g, UiStrings.yes);
                } else if (dialogType == dialogError) {
                    lines = Media.thinFont
                            .wrap("Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.",
                                    dialogWidth - 16);
                    Media.drawBottomRight(g, UiStrings.ok);
                } else if (dialogType == dialogSelectMachine) {
                    Media.drawBottomRight(g, UiStrings.back);
                    Media.drawBottomLeft(g, UiStrings.doContinue);
                }

                // The machine-select layout is a title, then the type name flanked by the arrows,
                // then its description, each placed 10 px below the previous item.
                if (dialogType == dialogSelectMachine) {
                    int textY = y + 10;
                    Media.thinFont.drawString(g, "Select Machine Type", (screenWidth - Media.thinFont
                            .getStringWidth("Select Machine Type")) / 2, textY);

                    textY += Media.thinFont.lineHeight + 10;

                    int textX = (screenWidth - Media.primaryFont.getStringWidth(UiStrings.featureNames[machineType])) / 2;

                    Media.primaryFont.drawString(g, UiStrings.featureNames[machineType], textX, textY);
                    // Each arrow sits 10 px plus arrowOffset away from the name, so the pair moves
                    // outward and back as arrowOffset bounces.
                    g.drawImage(leftArrow, textX - leftArrow.getWidth() - 10 - arrowOffset, textY + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(rightArrow, textX + Media.primaryFont.getStringWidth(UiStrings.featureNames[machineType])
                            + 10 + arrowOffset, textY + 1, Graphics.TOP | Graphics.LEFT);

                    textY += Media.primaryFont.lineHeight + 10;

                    for (int i = 0; i < machineTypeLines.length; i++) {
                        Media.thinFont.drawString(g, machineTypeLines[i], (screenWidth - Media.thinFont
                                .getStringWidth(machineTypeLines[i])) / 2, textY);
                        textY += Media.thinFont.lineHeight;
                    }
                } else if (dialogType != dialogHelp) {
                    // Message text is centred vertically on the screen.
                    int textY = (screenHeight - lines.length * Media.thinFont.lineHeight) >> 1;
                    for (int i = 0; i < lines.length; i++) {
                        int textX = (screenWidth - Media.thinFont.getStringWidth(lines[i])) >> 1;
                        Media.thinFont.drawString(g, lines[i], textX, textY);
                        textY += Media.thinFont.lineHeight;
                    }
                } else {
                    // The help body is left-aligned with a 10 px inset. The topic title is centred
                    // on getWidth().
                    int textY = y + 10;
                    int textX = x + 10;

                    Media.primaryFont.drawString(g, UiStrings.helpTopics[helpPage], (getWidth() - Media.primaryFont
                            .getStringWidth(UiStrings.helpTopics[helpPage])) / 2, textY);

                    textY += Media.primaryFont.lineHeight + 7;

                    if (helpLines != null) {
                        // At most visibleLines lines are drawn, starting at scrollOffset and
                        // stopping early at the end of the text.
                        for (int i = 0; i < visibleLines; i++) {
                            if (i + scrollOffset >= helpLines.length)
                                break;

                            Media.thinFont.drawString(g, helpLines[i + scrollOffset], textX, textY);
                            textY += Media.thinFont.lineHeight;
                        }
                    }

                    // The scrollbar appears only when the text has more lines than fit.
                    if (helpLines.length > visibleLines) {
                        int scrollbarHeight = Media.thinFont.lineHeight * visibleLines;
                        g.setColor(0x00ffffff);
                        g.fillRect((x + dialogWidth) - 12, (y + Media.primaryFont.lineHeight) + 17, 3, scrollbarHeight);
                        g.setColor(0x00000000);
                        g.drawRect((x + dialogWidth) - 12, (y + Media.primaryFont.lineHeight) + 17, 2, scrollbarHeight);
                        int scrollerHeight = scrollbarHeight - 3 - Media.scrollerImage.getHeight();
                        // The thumb position is computed in fixed point scaled by 10000, which
                        // keeps precision in integer maths. For example, a 216 px bar with a 9 px
                        // scroller gives scrollerHeight 204. With 30 lines and 18 visible that is
                        // 2040000 / 12 = 170000, and offset 6 yields 102 px, half way down.
                        int barHeight = (scrollerHeight * 10000) / (helpLines.length - visibleLines);
                        barHeight = (barHeight * scrollOffset) / 10000;
                        // At the last scroll position the thumb is pinned to the bottom, so
                        // rounding cannot leave it short.
                        if ((helpLines.length - scrollOffset) <= visibleLines)
                            barHeight = scrollerHeight;
                        g.drawImage(Media.scrollerImage, (x + dialogWidth) - 14, (y + Media.primaryFont.lineHeight) + 19
                                + barHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * A released key ends continuous help scrolling.
     */
    public void onRelease() {
        scrollDirection = 0;
    }

    /**
     * In a dialog, the right soft key (2) starts the fade and the left one (1) confirms. Other keys
     * depend on the dialog type.
     */
    public void onAction(int action, int softKey) {
        // The right soft key fades out any open dialog, whatever its type, and returns to the menu
        // when the fade ends.
        if (mode == modeDialog) {
            if (softKey == 2) {
                mode = modeFade;
                animStep = 0;
                animFrames = 5;
            } else if (softKey == 1) {
                // Confirming the new-game warning leads straight into machine selection. It
                // restarts the open animation at the same 200 by 140 size.
                if (dialogType == dialogNewGame) {
                    mode = modeDialog;
                    dialogType = dialogSelectMachine;
                    animStep = 0;
                    animFrames = 5;
                    dialogWidth = 200;
                    dialogHeight = 140;
                } else if (dialogType == dialogSelectMachine) {
                    mode = 0;

                    // Media.casinoMode is true only for machineType 1 and is set before the state
                    // change.
                    if (machineType == 1)
                        Media.casinoMode = true;
                    else
                        Media.casinoMode = false;

                    // State 4 is requested only after casinoMode has been set for the chosen type.
                    slots.setState(4);
                } else if (dialogType == dialogExit) {
                    // 666 is also the state that the menu's exit soft key and row 5 request.
                    slots.setState(666);
                }
            } else {
                // In help, UP and DOWN start continuous scrolling that update applies until the
                // key is released. In machine select, LEFT or RIGHT toggle the type and FIRE
                // confirms, like the left soft key.
                if (dialogType == dialogHelp) {
                    if (action == UP) {
                        scrollDirection = -1;
                    } else if (action == DOWN) {
                        scrollDirection = 1;
                    }
                } else if (dialogType == dialogSelectMachine) {
                    if ((action == LEFT) || (action == RIGHT)) {
                        // There are only two types, so LEFT and RIGHT both toggle and the
                        // description is rewrapped for the new one.
                        machineType = machineType == 0 ? 1 : 0;
                        machineTypeLines = Media.thinFont.wrap(UiStrings.featureDescriptions[machineType], 160);
                    } else if (action == FIRE) {
                        mode = 0;

                        if (machineType == 1)
                            Media.casinoMode = true;
                        else
                            Media.casinoMode = false;

                        slots.setState(4);
                    }
                }
            }
        } else {
            // Menu input is handled whenever mode is not modeDialog, which includes the closing
            // fade.
            if (screenState == 0) {
                if (softKey == 1) {
                    selectItem();
                } else if (softKey == 2) {
                    slots.setState(666);
                } else if (action == UP) {
                    // Row 1 is skipped while no reels are active. Moving up from row 2 jumps to
                    // row 0, and moving down from row 0 jumps to row 2, matching selectItem, where
                    // row 1 only acts when reels are active.
                    if (menuIndex == 2 && !slots.reels.isActive()) {
                        menuIndex = 0;
                    } else {
                        // Moving up from row 0 wraps to the last row, and moving down from the
                        // last row wraps to row 0.
                        menuIndex = menuIndex == 0 ? UiStrings.mainMenuItems.length - 1 : menuIndex - 1;
                    }
                } else if (action == DOWN) {
                    if (menuIndex == 0 && !slots.reels.isActive()) {
                        menuIndex = 2;
                    } else {
                        menuIndex = menuIndex == UiStrings.mainMenuItems.length - 1 ? 0 : menuIndex + 1;
                    }
                } else if (action == LEFT) {
                    // Cycles soundOptions backward, and only on item 2. RIGHT cycles forward
                    // through selectItem.
                    if (menuIndex == 2) {
                        if (soundIndex == 0) {
                            soundIndex = UiStrings.soundOptions.length - 1;
                        } else {
                            soundIndex--;
                        }
                        Media.setSoundLevel(UiStrings.soundLevels[soundIndex]);
                    }
                } else if (action == RIGHT) {
                    if (menuIndex == 2) {
                        selectItem();
                    }
                } else if (action == FIRE) {
                    selectItem();
                }
            } else if (screenState == helpState) {
                // In the help list, the left soft key or FIRE opens the highlighted topic, and the
                // right soft key returns to the main list.
                if (softKey == 1) {
                    selectItem();
                } else if (softKey == 2) {
                    screenState = 0;
                } else if (action == UP) {
                    // Topic movement wraps at both ends.
                    helpPage = (helpPage == 0 ? UiStrings.helpTopics.length - 1 : helpPage - 1);
                } else if (action == DOWN) {
                    helpPage = (helpPage == UiStrings.helpTopics.length - 1 ? 0 : helpPage + 1);
                } else if (action == FIRE) {
                    selectItem();
                }
            }
        }
    }

    /**
     * Reads the chosen sound option from RMS and applies it. A missing store keeps option 0.
     */
    public void loadSoundSetting() {
        try {
            soundIndex = RecordStoreUtil.readInt(RecordStoreUtil.loadBytes(soundStore));
        } catch (Exception e) {
        }
        // Applied even when the read failed, so the sound level always matches whatever soundIndex
        // holds.
        Media.setSoundLevel(UiStrings.soundLevels[soundIndex]);
    }

    /**
     * Stores soundIndex as a 4-byte int in the "sound" store, which loadSoundSetting reads back.
     */
    public void saveSoundSetting() throws Exception {
        RecordStoreUtil.saveInt(soundIndex, soundStore);
    }

    private static final String soundStore = "sound";

    /**
     * Acts on the highlighted main row or help topic. Soft keys, FIRE, RIGHT on row 2 and a tap on
     * the highlighted row all call it.
     */
    private void selectItem() {
        if (screenState == 0) {
            switch (menuIndex) {
                case 0:
                    // While a chosen mode is already active, the player is warned that starting
                    // over resets winnings. Otherwise the game goes straight to machine selection.
                    if (slots.reels.isChosenModeActive()) {
                        mode = modeDialog;
                        dialogType = dialogNewGame;
                        animStep = 0;
                        animFrames = 5;
                        dialogWidth = 200;
                        dialogHeight = 140;
                    } else {
                        mode = modeDialog;
                        dialogType = dialogSelectMachine;
                        animStep = 0;
                        animFrames = 5;
                        dialogWidth = 200;
                        dialogHeight = 140;
                    }
                    break;
                case 1:
                    // Row 1 does nothing unless reels are active. In that case it requests state
                    // 3.
                    if (slots.reels.isActive()) {
                        slots.setState(3);
                    }
                    break;
                case 2:
                    // Cycles the sound option forward, wrapping from the last to 0, and applies
                    // the new level at once.
                    if (soundIndex == UiStrings.soundOptions.length - 1) {
                        soundIndex = 0;
                    } else {
                        soundIndex++;
                    }
                    Media.setSoundLevel(UiStrings.soundLevels[soundIndex]);
                    break;
                case 3:
                    // Entering the help list always starts on the first topic.
                    helpPage = 0;
                    screenState = helpState;
                    break;
                case 4:
                    mode = modeDialog;
                    dialogType = 0;
                    animStep = 0;
                    animFrames = 5;
                    dialogWidth = 200;
                    dialogHeight = 140;
                    break;
                case 5:
                    slots.setState(666);
                    break;
            }
        } else if (screenState == helpState) {
            // The help dialog is larger than the other dialogs. It wraps at dialogWidth - 30,
            // which leaves room beside the text for the scrollbar.
            dialogWidth = 220;
            dialogHeight = 280;
            String text = loadText("/help/help" + helpPage + ".txt");
            helpLines = Media.thinFont.wrap(text + "\n", dialogWidth - 30);
            // Each newly opened page starts at the top with no scroll running.
            scrollOffset = 0;
            scrollDirection = 0;

            mode = modeDialog;
            dialogType = dialogHelp;
            animStep = 0;
            animFrames = 5;
        }
    }

    /**
     * Reads a bundled resource byte by byte, turning each byte into one char, so only single-byte
     * text comes through unchanged. A missing resource returns an empty string. A read error is
     * printed and returns whatever was read before it.
     */
    private String loadText(String fileName) {
        if (fileName == null) {
            return "";
        } else {
            StringBuffer fileBytes = new StringBuffer();

            try {
                //Load the file.
                InputStream is = getClass().getResourceAsStream(fileName);

                if (is != null) {
                    int ch;
                    while ((ch = is.read()) != -1) {
                        fileBytes.append((char) ch);
                    }

                    is.close();
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }

            return fileBytes.toString();
        }
    }

    /**
     * In the help dialog a touch starts a drag, and in machine select a tap anywhere toggles the
     * type. In the lists, taps are hit-tested against the row layout used by drawScreen.
     */
    public void onTouch(int x, int y) {
        if (mode == modeDialog) {
            if (dialogType == dialogHelp) {
                dragStartY = y;
            } else if (dialogType == dialogSelectMachine) {
                machineType = machineType == 0 ? 1 : 0;
                machineTypeLines = Media.thinFont.wrap(UiStrings.featureDescriptions[machineType], 160);
            }
        } else {
            if (screenState == 0) {
                int itemY = 90;

                for (int i = 0; i < UiStrings.mainMenuItems.length; i++) {
                    // The hit band runs from 5 px above a row to 5 px below its text, which makes
                    // it lineHeight + 10 tall, equal to the row pitch. With lineHeight 14, row 0
                    // covers 85 to 109 and row 1 covers 109 to 133. The shared pixel goes to the
                    // earlier row because the loop returns on the first match.
                    if (y >= itemY - 5 && y <= itemY + Media.primaryFont.lineHeight + 5) {
                        // A tap on the highlighted row activates it, and a tap on another row only
                        // highlights it. Row 1 cannot be highlighted while no reels are active.
                        if (i == menuIndex) {
                            selectItem();
                        } else if (i != 1 || slots.reels.isActive()) {
                            menuIndex = i;
                        }
                        return;
                    }

                    itemY += Media.primaryFont.lineHeight + 10;
                }
            } else if (screenState == helpState) {
                int itemY = 90;

                for (int i = 0; i < UiStrings.helpTopics.length; i++) {
                    if (y >= itemY - 5 && y <= itemY + Media.primaryFont.lineHeight + 5) {
                        if (i == helpPage) {
                            selectItem();
                        } else {
                            helpPage = i;
                        }
                        return;
                    }

                    itemY += Media.primaryFont.lineHeight + 10;
                }
            }
        }
    }

    /**
     * Ends both touch drags and continuous scrolling.
     */
    public void onPointerRelease() {
        scrollDirection = 0;
        dragStartY = -1;
    }

    /**
     * A drag must move more than 5 px from its start to set a direction. Dragging down scrolls
     * forward, and the direction holds until the pointer is released.
     */
    public void pointerDragged(int x, int y) {
        if (dragStartY == -1)
            return;

        if (y - dragStartY > 5) {
            scrollDirection = 1;
        } else if (y - dragStartY < -5) {
            scrollDirection = -1;
        }
    }
}
