/*
 * Drives the slot-machine screen: a carousel for picking a machine (mode 0), a brief loading view
 * of the picked machine (mode 1), and play (mode 2). Input arrives through onAction, onTouch and
 * onSoundEvent, which change shared fields or call performAction and runMenuItem. update advances
 * the animations once per frame and runs the spin state machine, and drawScreen renders whatever
 * those fields describe. Machines must be added before loadImages, because that method sizes the
 * per-machine arrays. currentMachine must be set before loadSpinImages, and runMenuItem and
 * restoreSession write and read the same session record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All play state lives in fields shared by update, drawScreen and the input handlers. spinState is
 * 0 idle, 1 reels spinning, 2 short pull-back, 3 reels stopping one by one, 4 win display and 5
 * nudge animation.
 */
public final class SlotMachineScreen extends GameScreen {

	/**
	 * Owner screen flow: it gets setState(1) when the player backs out or exits and setState(5)
	 * once a machine has been picked.
	 */
	private Slots slots=null;
	
	/**
	 * Stays null until a machine is picked or a session is restored; loadSpinImages and every mode
	 * 1 or mode 2 draw dereference it.
	 */
	private SlotMachine currentMachine=null;
	
	/**
	 * Symbol strips hold one symbol per symbolHeight rows, so symbol id n is shown by drawing the
	 * strip n*30 pixels higher. The blur strip steps sideways by symbolWidth.
	 */
	private int symbolHeight=30,symbolWidth=40;
	/**
	 * Indexed like machines; loadSpinImages clears every slot except the selected machine's.
	 */
	private Image[] symbolImages=null;	
	private Image blurImage;
	private Image reelFadeImage=null;
	private Image machineTopImage;
	private Image standardBaseImage;
	private Image altBaseImage;
	private Image paytableImage;
	private Image glowLeftImage;
	private Image glowRightImage;
	private Image glowTopImage;
	private Image standardButtonsOnImage;
	private Image standardButtonsGlowImage;
	private Image holdNudgeOnImage;
	private Image holdNudgeGlowImage;
	private Image holdImage;
	private Image nudgeCounterImage;
	private Image buttonTextImage;
	/**
	 * One banner per machine, in the same order as machines.
	 */
	private Image[] bannerImages=null;
	private Image handLeftImage;
	private Image handRightImage;
	private Image arrowLeftImage;
	private Image arrowRightImage;
	
	/**
	 * Ping-pongs between 0 and 6, one step per update; it makes the carousel hands and, halved,
	 * the bet arrows bob.
	 */
	private int animOffset=0;
	private boolean animUp=true;
	
	private BitmapFont font;
	
	/**
	 * Each entry is {x, y, width, height} of one reel window. A 55-pixel window with 30-pixel
	 * symbols shows a full centre symbol plus slivers of its neighbours.
	 */
	private static final int[][] reelBounds={{52,111,40,55},{100,111,40,55},{147,111,40,55}};
	
	/**
	 * 9x9 windows over the counter strip; the left position shows the nudge count and the right
	 * one shows the hold count.
	 */
	private static final int[] counterLeftPos={189,219};
	private static final int[] counterRightPos={189,197};
	private static final int[] bannerPos={45,209};
	private static final int[] cashTextPos={47,64};
	private static final int[] coinTextPos={190,64};
	private static final int[] spinButtonPos={53,167};
	/**
	 * The three bet-row buttons sit side by side from the spin button position: x 53, 77 and 107,
	 * with widths 24, 30 and 26. betIndex picks one of them.
	 */
	private static final int[][] betButtonRects={
		{spinButtonPos[0],spinButtonPos[1],24,16},
		{spinButtonPos[0]+24,spinButtonPos[1],30,16},
		{spinButtonPos[0]+24+30,spinButtonPos[1],26,16}
	};
	/**
	 * buttonTextImage stacks one 16-pixel label per betIndex, and drawing it
	 * spinTextRect[3]*betIndex higher shows the label for the focused button.
	 */
	private static final int[] spinTextRect={144,167,46,16};
	private static final int[] holdNudgePos={47,183};
	/**
	 * Cells 0 to 2 are the hold row and cells 3 to 5 the nudge row, one per reel; neighbours
	 * overlap by one pixel, giving x 47, 94 and 141.
	 */
	private static final int[][] holdNudgeRects={
		{holdNudgePos[0],holdNudgePos[1],48,29},
		{holdNudgePos[0]+48-1,holdNudgePos[1],48,29},
		{holdNudgePos[0]+48-1+48-1,holdNudgePos[1],46,29},
		{holdNudgePos[0],holdNudgePos[1]+29+1,48,26},
		{holdNudgePos[0]+48-1,holdNudgePos[1]+29+1,48,26},
		{holdNudgePos[0]+48-1+48-1,holdNudgePos[1]+29+1,46,26}
	};

	/**
	 * betIndex ranges 0..2 over betButtonRects; holdIndex ranges 0..5 over holdNudgeRects.
	 */
	private int betIndex=0,holdIndex=0;
	
	/**
	 * True while keyboard focus is on the hold/nudge panel rather than the bet row.
	 */
	private boolean holdMode=false;
	
	/**
	 * See the class comment for the meaning of each value; the update and drawReels branches both
	 * key off it.
	 */
	private int spinState=0;
	/**
	 * Set by stopReels; the staggered reel stops in state 3 are timed from it, so the short state
	 * 2 pull-back counts towards those delays.
	 */
	private long stateStartTime=0;
	
	/**
	 * Number of reels already stopped in state 3, 0 to 3; reel r still blurs while spinPhase <
	 * r+1.
	 */
	private int spinPhase=0;
	private long spinStartTime=0;
	/**
	 * Column of the blur strip each reel shows; it cycles 0,1,2,3 in state 3. The constructor
	 * staggers the start values so the reels do not blur in step.
	 */
	private int[] reelOffsets=new int[3];
	/**
	 * Set to 6 when a reel stops and counted down each update; drawReels turns it into a small
	 * drop-and-settle offset.
	 */
	private int[] reelStopTicks=new int[3];
	
	/**
	 * Pull-back of the unheld reels in state 2: it runs 0, -1, -2, then back up to 4, when state 3
	 * begins, which takes eight updates.
	 */
	private int nudgeOffset=0;
	private boolean nudgeReturning=false;
	/**
	 * Pixel drop of the nudged reel in state 5, its reel index and the per-update step; see the
	 * state 5 branch of update for a trace.
	 */
	private int nudgeY=0;
	private int nudgeReel=0;
	private int nudgeVelocity=0;
	
	private int startingCredits=100;
	/**
	 * displayedCredits counts towards credits on screen. lastBet is the bet actually charged by
	 * stopReels and is the one used for every payout lookup.
	 */
	private int bet=1,credits=startingCredits,displayedCredits=credits,lastBet=1;
	/**
	 * Sum of payouts this session; it is compared with the machine's high score after each win.
	 */
	private int winTotal=0;
	
	/**
	 * Copy of Media.casinoMode taken at reset or restore; isChosenModeActive compares the two.
	 */
	private boolean casinoMode=false;
	/**
	 * 0 carousel, 1 loading play images, 2 playing.
	 */
	private int mode=0;
	private Vector machines;
	private int selectedMachine=0;
	/**
	 * Carousel pixel scroll whose target is selectedMachine*screenWidth. Key presses set
	 * scrollSpeed, and update halves it each frame to ease in.
	 */
	private int scrollX=0;
	private int scrollSpeed=0;
	/**
	 * paytableY is the top of a paytable taller than the screen; paytableVelocity is its per-frame
	 * move while open.
	 */
	private boolean paytableOpen=false;
	private int paytableY=0,paytableVelocity=0;
	
	/**
	 * Start of the win display; state 4 ends 3500 ms after it.
	 */
	private long finishTime=0;
	
	/**
	 * Bit flags tested against glowPatterns entries. They must stay distinct single bits.
	 */
	private int glowLeftFlag=0x0001,glowRightFlag=0x0002,glowTopFlag=0x0004;
	/**
	 * One sequence of glow flags per pattern, advanced one step per update in state 4. For
	 * example, 0x0003 lights the left and right glows together and 0x0007 lights all three.
	 */
	private int[][] glowPatterns=new int[][]{ 
			new int[]{0x0001,0x0003,0x0002,0x0000,0x0001,0x0003,0x0002,0x0000,0x0001,0x0003,0x0002,0x0000,0x0001,0x0003,0x0002,0x0000,0x0004,0x0000,0x0004,0x0000,0x0004,0x0000,0x0004,0x0000},
			new int[]{0x0005,0x0001,0x0005,0x0001,0x0006,0x0002,0x0006,0x0002,0x0005,0x0006,0x0005,0x0006,0x0005,0x0006},
			new int[]{0x0001,0x0000,0x0000,0x0002,0x0000,0x0000,0x0004,0x0000,0x0000,0x0001,0x0001,0x0000,0x0000,0x0002,0x0002,0x0000,0x0000,0x0004,0x0004,0x0000,0x0007,0x0000,0x0007,0x0000,0x0007,0x0000,0x0007,0x0000}
	};
	/**
	 * patternIndex is drawn at random on each win, and patternStep wraps back to 0 after the last
	 * entry of that pattern.
	 */
	private int patternIndex=0;
	private int patternStep=0;
	
	/**
	 * Flips every mode 2 update, so the lit button and lamp overlays flash on alternate frames.
	 */
	private boolean blinkOn=false;
	
	/**
	 * Rebuilt each time the in-game menu opens; menuSelection indexes it and wraps at both ends.
	 */
	private Vector menuItems=new Vector();
	private boolean menuOpen=false;
	private int menuSelection=0;
	
	/**
	 * Show and hide are fixed kinds, 1 and 2, and messageKind starts at 0, which is neither. The
	 * panel grows or shrinks over messageFrames updates, with messageElapsed counting them.
	 */
	private int messageKindShow=1,messageKindHide=2,messageKind=0,messageWidth=0,messageHeight=0,messageFrames=0,messageElapsed=0;
	/**
	 * textScroll is the first visible line of the scroll panel. scrollDirection is -1, 0 or 1
	 * while a key is held, and onRelease clears it. visibleLines is recomputed whenever a panel
	 * opens.
	 */
	private int textScroll=0,scrollDirection=0,visibleLines=10;
	private String[] messageLines=null;
	private String[][] wrappedLines=null;
	/**
	 * The scroll panel shows titled help text with a scroll bar; the message panel shows a short
	 * centred notice. Either one captures all input.
	 */
	private boolean scrollPanelOpen=false,messagePanelOpen=false;
	
	/**
	 * Registers for sound events so onSoundEvent can end a spin in time with the spin sound.
	 */
	public SlotMachineScreen(Slots slots){
		Media.soundPlayer.addListener(this);
		this.slots=slots;
		this.machines=new Vector();
		// Distinct starting blur columns keep the three reels from showing the same blur frame.
		this.reelOffsets[0]=0;
		this.reelOffsets[1]=1;
		this.reelOffsets[2]=2;
	}
	
	/**
	 * The insertion order becomes the index used by selectedMachine, the image arrays and the
	 * saved session, so all machines must be added before loadImages.
	 */
	final public void addMachine(SlotMachine machine){
		this.machines.addElement(machine);
	}

	/**
	 * Loads what the carousel needs and pre-wraps each machine's description to screenWidth-40 for
	 * drawMachineCarousel.
	 */
	final public void loadImages(){
		this.machineTopImage=Media.loadImage("/machine_top.png");
		// Only one base image is loaded; the draw code null-checks both, so the other layout just
		// has no base.
		if(Media.casinoMode)this.standardBaseImage=Media.loadImage("/machine_standard_base.png");
		else this.altBaseImage=Media.loadImage("/machine_alt_base.png");
		this.nudgeCounterImage=Media.loadImage("/nudge_counter.png");
		this.handLeftImage=Media.loadImage("/hand_left.png");
		this.handRightImage=Media.loadImage("/hand_right.png");
		// Sized from machines now, so machines added later get no slot.
		this.bannerImages=new Image[this.machines.size()];		
		this.symbolImages=new Image[this.machines.size()];
		this.wrappedLines=new String[this.machines.size()][1];
		for(int m=0;m<this.machines.size();m++){
			SlotMachine machine=(SlotMachine)this.machines.elementAt(m);
			this.bannerImages[m]=Media.loadImage(machine.getSymbolPath()+"/banner.png");
			this.symbolImages[m]=Media.loadImage(machine.getSymbolPath()+"/symbols.png");
			// A positive high score puts a winnings line, filled in by fillPlaceholders, before
			// the description.
			if(machine.getHighScore()>0)	
				this.wrappedLines[m]=Media.thinFont.wrap(UiStrings.fillPlaceholders("Your Highest Winnings $$0\n\n$1",Integer.toString(machine.getHighScore()),machine.getDescription()),screenWidth-40);
			else this.wrappedLines[m]=Media.thinFont.wrap(machine.getDescription(),screenWidth-40);
		}
		this.reelFadeImage=Media.loadImage("/reelfade.png");
		this.font=new BitmapFont("/fonts/komik_thin_red");
	}
	
	/**
	 * Switches from carousel to play. It frees every other machine's images and the carousel-only
	 * images first, then loads the play images, and needs currentMachine set for the per-machine
	 * paths.
	 */
	final public void loadSpinImages(){
		// Mode 1 makes any draw during loading use the single-machine loading view, which relies
		// only on images that are still loaded.
		this.mode=1;
		this.wrappedLines=null;
		for(int m=0;m<this.machines.size();m++){
			if(m==this.selectedMachine)continue;
			this.bannerImages[m]=null;
			this.symbolImages[m]=null;
		}
		handLeftImage=null;
		handRightImage=null;
		// Asks for the freed carousel images to be collected before the larger play images are
		// loaded.
		System.gc();
		this.arrowLeftImage=Media.loadImage("/arrow_left.png");
		this.arrowRightImage=Media.loadImage("/arrow_right.png");
		this.buttonTextImage=Media.loadImage("/button_text.png");
		this.glowLeftImage=Media.loadImage("/machine_glow_left.png");
		this.glowRightImage=Media.loadImage("/machine_glow_right.png");
		this.glowTopImage=Media.loadImage("/machine_glow_top.png");
		this.standardButtonsOnImage=Media.loadImage("/standard_buttons_on.png");
		this.standardButtonsGlowImage=Media.loadImage("/standard_buttons_glow.png");
		this.holdNudgeOnImage=Media.loadImage("/hold_nudge_on.png");
		this.holdNudgeGlowImage=Media.loadImage("/hold_nudge_glow.png");
		// Blur and paytable images come from the chosen machine's own folder.
		this.blurImage=Media.loadImage(this.currentMachine.getSymbolPath()+"/blur.png");
		this.holdImage=Media.loadImage("/hold.png");
		this.paytableImage=Media.loadImage(this.currentMachine.getSymbolPath()+"/paytable.png");
		// Play starts drawing only once every play image is loaded.
		this.mode=2;
	}
	
	/**
	 * Drops image references so they can be collected and releases the font; each step checks for
	 * null, so it may run in any mode.
	 */
	final public void releaseImages(){
		this.altBaseImage=null;
		this.standardBaseImage=null;
		this.machineTopImage=null;
		this.holdImage=null;
		this.nudgeCounterImage=null;
		this.glowTopImage=null;
		this.glowRightImage=null;
		this.glowLeftImage=null;
		this.holdNudgeGlowImage=null;
		this.holdNudgeOnImage=null;
		this.standardButtonsGlowImage=null;
		this.standardButtonsOnImage=null;
		this.buttonTextImage=null;
		this.arrowRightImage=null;
		this.arrowLeftImage=null;
		this.handRightImage=null;
		this.handLeftImage=null;
		this.blurImage=null;
		try{
			// The per-machine image slots are cleared only when a machine has been picked.
			if(this.currentMachine!=null){
				for(int m=0;m<this.machines.size();m++){
					if(this.bannerImages!=null)
						this.bannerImages[m]=null;
					if(this.symbolImages!=null)
						this.symbolImages[m]=null;
				}
			}
		}catch(Exception pe){
			pe.printStackTrace();
		}
		this.reelFadeImage=null;
		// The font is released once and the field set to null, so a second call skips it.
		if(this.font!=null){
			this.font.release();
			this.font=null;
		}
		System.gc();
	}
	
	/**
	 * Starts a fresh session with starting credits and idle reels. mode and currentMachine stay as
	 * they are.
	 */
	final public void reset(){
		
		this.bet=1;
		this.lastBet=1;
		this.credits=this.startingCredits;
		this.displayedCredits=this.startingCredits;
		this.paytableY=0;
		this.paytableOpen=false;
		this.selectedMachine=0;
		this.scrollX=0;
		this.scrollSpeed=0;
		this.spinState=0;
		this.stateStartTime=0;
		this.spinPhase=0;
		this.spinStartTime=0;
		this.nudgeOffset=0;
		this.nudgeReturning=false;
		this.betIndex=0;
		this.holdIndex=0;
		this.holdMode=false;
		this.winTotal=0;
		
		// Each machine takes its demo flag from the current casino setting before being reset.
		for(int m=0;m<this.machines.size();m++){
			((SlotMachine)this.machines.elementAt(m)).setDemo(Media.casinoMode);
			((SlotMachine)this.machines.elementAt(m)).reset();
		}

		// Snapshot for isChosenModeActive; it is taken after the machines are reset so both use
		// the same setting.
		this.casinoMode=Media.casinoMode;
		
		this.menuOpen=false;
	}

	/**
	 * True only while a machine is shown and the chosen machine type (casino or nudge/hold) still
	 * matches the one this session started with.
	 */
	final public boolean isChosenModeActive(){
		if(Media.casinoMode==this.casinoMode&&this.mode!=0)
			return true;
		return false;
	}
	
	/**
	 * True during loading and play, false on the carousel.
	 */
	final public boolean isActive(){
		if(this.mode!=0)
			return true;
		return false;
	}
	
	/**
	 * Returns to the carousel; selection and scroll position stay as they were.
	 */
	final public void showSelection(int machineIndex){
		this.mode=0;
	}
	
	/**
	 * Called once per frame. Shared animations run first, then only the branch for the current
	 * mode.
	 */
	public void update(){
		
		// Counts 0 up to 6 and back, so the cycle takes twelve updates.
		if(this.animUp){
			this.animOffset++;
			if(this.animOffset==6)this.animUp=false;
		}else{
			this.animOffset--;
			if(this.animOffset==0)this.animUp=true;		
		}

		// When a hide animation completes, both panels close; a show animation just stops at full
		// size.
		if(this.messageElapsed<this.messageFrames){
			this.messageElapsed++;
			if(this.messageElapsed==this.messageFrames){
				if(this.messageKind==this.messageKindHide)
					this.scrollPanelOpen=this.messagePanelOpen=false;
			}
		}

		// Negative velocity moves the table up and is clamped so its bottom stops at the screen
		// bottom; positive velocity is clamped so its top stops at 0.
		if(this.paytableOpen){
			// The velocity is not cleared on key release, so the table keeps sliding until it
			// reaches an end.
			if(this.paytableVelocity<0){
				if(this.paytableY+this.paytableImage.getHeight()+this.paytableVelocity<GameScreen.screenHeight)this.paytableY=GameScreen.screenHeight-this.paytableImage.getHeight();
				else this.paytableY+=this.paytableVelocity;
			}else if(this.paytableVelocity>0){
				if(this.paytableY+this.paytableVelocity>0)this.paytableY=0;
				else this.paytableY+=this.paytableVelocity;
			}
		}
		
		// Moves one line per update while a key is held. Going down stops once the last
		// visibleLines lines show: with 14 lines and 10 visible, textScroll stops at 4.
		if(this.scrollPanelOpen&&this.scrollDirection!=0){
			if(this.scrollDirection==-1){
				if(this.textScroll>0)this.textScroll--;
			}else if(this.messageLines.length-this.textScroll>this.visibleLines)this.textScroll++;
		}
		
		if(this.mode==0){
			
			// The target scroll puts the selected machine exactly on screen.
			int centerX=this.selectedMachine*GameScreen.screenWidth;
			
			if(this.scrollX>centerX){
				this.scrollX-=this.scrollSpeed;
				if(this.scrollX<centerX)this.scrollX=centerX;
				// Halving the step eases in, with a floor of 1. On a 240-wide screen moving from 0
				// to 240, steps of 120, 60, 30, 15, 7 and 3 reach 235, then five steps of 1 reach
				// 240.
				this.scrollSpeed>>=1;
				if(this.scrollSpeed<=0)this.scrollSpeed=1;
			}else if(this.scrollX<centerX){
				this.scrollX+=this.scrollSpeed;
				if(this.scrollX>centerX)this.scrollX=centerX;
				this.scrollSpeed>>=1;
				if(this.scrollSpeed<=0)this.scrollSpeed=1;
			}
			
		}else if(this.mode==2){
			
			// Flips on every play frame, which drives every flashing overlay.
			this.blinkOn=!this.blinkOn;
			
			// Closes a gap of over 100 in steps of 100, a gap of over 10 in steps of 10, then in
			// ones. A 150 gain shows as +100, four +10s and ten +1s.
			if(this.displayedCredits<this.credits){
				int diff=this.credits-this.displayedCredits;
				if(diff>100)this.displayedCredits+=100;
				else if(diff>10)this.displayedCredits+=10;
				else this.displayedCredits++;
			}else if(this.displayedCredits>this.credits){
				int diff=this.displayedCredits-this.credits;
				if(diff>100)this.displayedCredits-=100;
				else if(diff>10)this.displayedCredits-=10;
				else this.displayedCredits--;
			}
			
			// Pull-back before the reels stop: down to -2, then up to 4, which hands over to state
			// 3.
			if(this.spinState==2){
				if(!this.nudgeReturning){
					this.nudgeOffset--;
					if(this.nudgeOffset==-2)this.nudgeReturning=true;
				}else{
					this.nudgeOffset++;
					if(this.nudgeOffset==4)this.spinState=3;
				}
			}else if(this.spinState==3){ // stopping reels
				// Times from stopReels, so the state 2 frames count towards these delays.
				long time=System.currentTimeMillis()-this.stateStartTime;
				// Reels stop left to right at 1800, 2300 and 2800 ms, each starting its 6-tick
				// settle.
				if(time>1800&&this.spinPhase==0){
					this.spinPhase=1;
					this.reelStopTicks[0]=6;
				}
				if(time>2300&&this.spinPhase==1){
					this.spinPhase=2;
					this.reelStopTicks[1]=6;
				}
				if(time>2800&&this.spinPhase==2){
					this.spinPhase=3;
					this.reelStopTicks[2]=6;
				}
				// At 3300 ms all reels are at rest and the spin is scored on lastBet, the bet that
				// was charged.
				if(time>3300){
					// A win starts the glow display with a random pattern. The machine is settled
					// before credits and winTotal grow, and the high score is raised only when the
					// session total passes it.
					if(this.currentMachine.getPayout(this.lastBet)>0){
						this.patternStep=0;
						this.patternIndex=Media.nextRandom(this.glowPatterns.length);
						this.finishTime=System.currentTimeMillis();
						this.spinState=4;
						this.currentMachine.settle();
						this.credits+=this.currentMachine.getPayout(this.lastBet);
						this.winTotal+=this.currentMachine.getPayout(this.lastBet);
						if(this.currentMachine.getHighScore()<this.winTotal)this.currentMachine.setHighScore(this.winTotal);
						System.out.println("Finished spin - Winner");
					}else{
						this.spinState=0;
						this.currentMachine.settle();
						this.credits+=this.currentMachine.getPayout(this.lastBet);
						this.winTotal+=this.currentMachine.getPayout(this.lastBet);
						if(this.currentMachine.getHighScore()<this.winTotal)this.currentMachine.setHighScore(this.winTotal);
						System.out.println("Finished spin");
					}
				}
				// Blur columns cycle 0..3 on every reel; the stop ticks only count down on reels
				// that have stopped.
				for(int reel=0;reel<3;reel++){
					this.reelOffsets[reel]=this.reelOffsets[reel]==3?0:this.reelOffsets[reel]+1;
					if(this.reelStopTicks[reel]>0)
						this.reelStopTicks[reel]--;
				}
			}else if(this.spinState==1){ // spinning reels
				// A fallback for when no sound event ends the spin within 4000 ms; the reels stop
				// with no sound.
				if(System.currentTimeMillis()-this.spinStartTime>4000)
					this.stopReels(false);
			}else if(this.spinState==4){
				// Shows the win for 3500 ms, then returns to idle.
				long time=System.currentTimeMillis()-this.finishTime;
				if(time>3500){
					this.holdMode=false;
					// Focus leaves the hold panel, and a focus on the bet-cycling button moves
					// back to the spin button.
					if(this.betIndex==1)this.betIndex=0;
					this.spinState=0;
				}else{
					// Steps through the chosen glow pattern, wrapping to its start.
					if(this.patternStep==this.glowPatterns[this.patternIndex].length-1)
						this.patternStep=0;
					else this.patternStep++;						
				}
			}else if(this.spinState==5){ // nudge animation
				// Nudge trace with symbolHeight 30: the reel starts at 0 with velocity 20 and
				// drops to 20, 30, 35 and 39, its velocity halving with a floor of 4. Once past 36
				// the velocity turns to -4, then -3 and -2, giving 35, 32 and 30, where it snaps.
				if(this.nudgeY>=this.symbolHeight+6||this.nudgeVelocity<=0){
					// The first frame past the overshoot turns the motion upward at speed 4; later
					// frames slow it to no less than 2 upward.
					if(this.nudgeVelocity>0)this.nudgeVelocity=-4;
					else{
						this.nudgeVelocity++;
						if(this.nudgeVelocity>=-2)this.nudgeVelocity=-2;
					}
					this.nudgeY+=this.nudgeVelocity;
					// Resting at exactly one symbol height lines the reel up with the normal
					// layout that drawReels uses when not nudging.
					if(this.nudgeY<=this.symbolHeight){
						this.nudgeY=this.symbolHeight;						
						if(this.currentMachine.getPayout(this.lastBet)>0){
							Media.playSound("win");
							this.patternStep=0;
							this.patternIndex=Media.nextRandom(this.glowPatterns.length);
							this.finishTime=System.currentTimeMillis();
							this.spinState=4;
							this.currentMachine.settle();
							this.credits+=this.currentMachine.getPayout(this.lastBet);
							this.winTotal+=this.currentMachine.getPayout(this.lastBet);
							if(this.currentMachine.getHighScore()<this.winTotal)this.currentMachine.setHighScore(this.winTotal);
							System.out.println("Finished spin - Winner");
						}else this.spinState=0;
					}
				}else{
					// Falling phase: each frame moves by the current velocity and then halves it.
					this.nudgeY+=this.nudgeVelocity;
					this.nudgeVelocity/=2;
					if(this.nudgeVelocity<=4)
						this.nudgeVelocity=4;
				}
			}
		}
	}
	
	/**
	 * In mode 2 it layers the machine frame, lamps and buttons, text, reels, hold markers and then
	 * any paytable, message or menu overlay. Modes 0 and 1 go to the carousel drawer.
	 */
	public void drawScreen(Graphics g,int w,int h){
		if(this.mode==2){
			// The frame, base, banner and glows are drawn only in states 0, 1, 2 and 4.
			if(this.spinState==0||this.spinState==1||this.spinState==2||this.spinState==4){
				g.drawImage(this.machineTopImage,0,0,Graphics.TOP|Graphics.LEFT);
				// Machines that are both playable and in play use the hold/nudge layout: alternate
				// base, banner 40 pixels lower and the two counters.
				if(this.currentMachine.isPlayable()&&this.currentMachine.isInPlay()){
					if(this.altBaseImage!=null)g.drawImage(this.altBaseImage,0,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
					if(this.bannerImages[this.selectedMachine]!=null)g.drawImage(this.bannerImages[this.selectedMachine],SlotMachineScreen.bannerPos[0],SlotMachineScreen.bannerPos[1]+40,Graphics.TOP|Graphics.LEFT);
					// The counter strip is shifted left by count*9 inside a 9x9 clip, so with 2
					// nudges it draws at x 171 and the third 9-pixel cell shows.
					g.setClip(SlotMachineScreen.counterLeftPos[0],SlotMachineScreen.counterLeftPos[1],9,9);
					g.drawImage(this.nudgeCounterImage,SlotMachineScreen.counterLeftPos[0]-(this.currentMachine.getNudges()*9),SlotMachineScreen.counterLeftPos[1],Graphics.TOP|Graphics.LEFT);
					g.setClip(SlotMachineScreen.counterRightPos[0],SlotMachineScreen.counterRightPos[1],9,9);
					g.drawImage(this.nudgeCounterImage,SlotMachineScreen.counterRightPos[0]-(this.currentMachine.getHoldCount()*9),SlotMachineScreen.counterRightPos[1],Graphics.TOP|Graphics.LEFT);
					g.setClip(0,0,w,h);
				}else{
					if(this.standardBaseImage!=null)g.drawImage(this.standardBaseImage,0,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
					if(this.bannerImages[this.selectedMachine]!=null)g.drawImage(this.bannerImages[this.selectedMachine],SlotMachineScreen.bannerPos[0],SlotMachineScreen.bannerPos[1],Graphics.TOP|Graphics.LEFT);
				}
				if(this.spinState==4){
					// Each glow bit of the current pattern step lights its own image; the top glow
					// is drawn at x 24.
					int flags=this.glowPatterns[this.patternIndex][this.patternStep];
					if((flags&this.glowLeftFlag)==this.glowLeftFlag)g.drawImage(this.glowLeftImage,0,0,Graphics.TOP|Graphics.LEFT);
					if((flags&this.glowRightFlag)==this.glowRightFlag)g.drawImage(this.glowRightImage,w-this.glowRightImage.getWidth(),0,Graphics.TOP|Graphics.LEFT);
					if((flags&this.glowTopFlag)==this.glowTopFlag)g.drawImage(this.glowTopImage,22+2,0,Graphics.TOP|Graphics.LEFT);
				}
			}
			// Buttons and lamps show while idle, while spinning, and during the first half of the
			// pull-back while nudgeOffset is 0 or below.
			if(this.spinState==0||this.spinState==1||(this.spinState==2&&this.nudgeOffset<=0)){
				if(this.currentMachine.isPlayable()&&this.currentMachine.isInPlay()){
					for(int r=0;r<3;r++){
						g.setClip(holdNudgeRects[r][0],holdNudgeRects[r][1],holdNudgeRects[r][2],holdNudgeRects[r][3]);
						// Each hold lamp uses the same full-panel lit image clipped to its own
						// cell. All lamps flash while holds remain, and a held reel's lamp stays
						// lit.
						if((this.currentMachine.getHoldCount()>0&&this.blinkOn)||this.currentMachine.isHeld(r))
							g.drawImage(this.holdNudgeOnImage,SlotMachineScreen.holdNudgePos[0],SlotMachineScreen.holdNudgePos[1],Graphics.TOP|Graphics.LEFT);
					}
					g.setClip(0,0,w,h);
					if(this.currentMachine.getNudges()>0&&this.blinkOn){
						for(int r=0;r<3;r++){
							g.setClip(holdNudgeRects[r+3][0],holdNudgeRects[r+3][1],holdNudgeRects[r+3][2],holdNudgeRects[r+3][3]);
							g.drawImage(this.holdNudgeOnImage,SlotMachineScreen.holdNudgePos[0],SlotMachineScreen.holdNudgePos[1],Graphics.TOP|Graphics.LEFT);
						}
					}
					g.setClip(0,0,w,h);
					// The glow marks the focused hold/nudge cell.
					if(this.holdMode){
						g.setClip(holdNudgeRects[this.holdIndex][0],holdNudgeRects[this.holdIndex][1],holdNudgeRects[this.holdIndex][2],holdNudgeRects[this.holdIndex][3]);
						g.drawImage(this.holdNudgeGlowImage,SlotMachineScreen.holdNudgePos[0],SlotMachineScreen.holdNudgePos[1],Graphics.TOP|Graphics.LEFT);
						g.setClip(0,0,w,h);
					}
				}
				if(this.blinkOn)g.drawImage(this.standardButtonsOnImage,SlotMachineScreen.spinButtonPos[0],SlotMachineScreen.spinButtonPos[1],Graphics.TOP|Graphics.LEFT);
				// With focus on the bet row, the focused button glows, its label shows, and arrows
				// either side bob by 0 to 3 pixels.
				if(!this.holdMode){
					g.setClip(SlotMachineScreen.betButtonRects[this.betIndex][0],SlotMachineScreen.betButtonRects[this.betIndex][1],SlotMachineScreen.betButtonRects[this.betIndex][2],SlotMachineScreen.betButtonRects[this.betIndex][3]);
					g.drawImage(this.standardButtonsGlowImage,SlotMachineScreen.spinButtonPos[0],SlotMachineScreen.spinButtonPos[1],Graphics.TOP|Graphics.LEFT);
					g.setClip(SlotMachineScreen.spinTextRect[0],SlotMachineScreen.spinTextRect[1],SlotMachineScreen.spinTextRect[2],SlotMachineScreen.spinTextRect[3]);
					// Shifts the label strip up by one label height per betIndex so the matching
					// label fills spinTextRect.
					g.drawImage(this.buttonTextImage,spinTextRect[0],SlotMachineScreen.spinTextRect[1]-SlotMachineScreen.spinTextRect[3]*this.betIndex,Graphics.TOP|Graphics.LEFT);
					g.setClip(0,0,w,h);
					g.drawImage(this.arrowLeftImage,spinTextRect[0]-8-(this.animOffset>>1),SlotMachineScreen.spinTextRect[1]+6,Graphics.TOP|Graphics.LEFT);
					g.drawImage(this.arrowRightImage,spinTextRect[0]+spinTextRect[2]+3+(this.animOffset>>1),SlotMachineScreen.spinTextRect[1]+6,Graphics.TOP|Graphics.LEFT);
				}
			}
			// No text while reels stop. A win shows the centred payout; otherwise cash sits at the
			// left and the coin count is right-aligned at x 190.
			if(this.spinState!=3){
				if(this.spinState==4){
					String text="You Win $"+Integer.toString(this.currentMachine.getPayout(this.lastBet));
					this.font.drawString(g,text,(w-this.font.getStringWidth(text))>>1,cashTextPos[1]);
				}else{
					this.font.drawString(g,"Cash $"+this.displayedCredits,cashTextPos[0],cashTextPos[1]);
					// Uses Coin for a bet of 1 and Coins above that.
					if(this.bet>1)this.font.drawString(g,this.bet+" "+"Coins",coinTextPos[0]-this.font.getStringWidth(this.bet+" "+"Coins"),coinTextPos[1]);
					else this.font.drawString(g,this.bet+" "+"Coin",coinTextPos[0]-this.font.getStringWidth(this.bet+" "+"Coin"),coinTextPos[1]);
				}
			}
			this.drawReels(g,w,h);
			g.setClip(0,0,w,h);
			if(this.spinState==0){
				// In idle, held reels get a hold marker centred on the reel window.
				for(int r=0;r<3;r++)
					if(this.currentMachine.isHeld(r))
						g.drawImage(this.holdImage,reelBounds[r][0]+((this.symbolWidth-this.holdImage.getWidth())>>1),reelBounds[r][1]+(reelBounds[r][3]>>1)-(this.holdImage.getHeight()>>1),Graphics.TOP|Graphics.LEFT);
			}
			// Overlays are drawn last so they cover the machine; a message panel takes precedence
			// over the menu.
			if(this.paytableOpen)this.drawPaytable(g,w,h);
			if(this.scrollPanelOpen||this.messagePanelOpen)this.drawMessage(g,this.currentMachine.getTitle());
			else if(this.menuOpen){
				this.drawMenu(g);
				Media.drawBottomLeft(g,UiStrings.select);
				Media.drawBottomRight(g,UiStrings.cancel);
			}else{
				// Soft key labels for the machine itself show only while idle with no panel open.
				if(this.spinState==0){
					if(this.paytableOpen)
						Media.drawBottomRight(g,UiStrings.ok);
					else{
						Media.drawBottomLeft(g,UiStrings.options);
					}
				}
			}
		}else if(this.mode==1||this.mode==0){
			this.drawMachineCarousel(g,w,h);
		}
	}
	
	/**
	 * Draws each reel in one of four ways: nudge slide, pre-stop symbols with pull-back, blur, or
	 * stopped with settle bounce. The fade overlay goes on last.
	 */
	final private void drawReels(Graphics g,int w,int h){
		
		// Top of the centre symbol: 111 + 55/2 - 30/2 = 123. The rows above and below then sit at
		// 93 and 153, clipped to the window 111..166 and so 12 and 13 pixels tall.
		int symbolOffset=SlotMachineScreen.reelBounds[0][1]+(SlotMachineScreen.reelBounds[0][3]>>1)-(this.symbolHeight>>1);
		int x,y;
		int i,j,offset;
		
		for(int r=0;r<3;r++){
			x=SlotMachineScreen.reelBounds[r][0];
			y=SlotMachineScreen.reelBounds[r][1];
			// Each cell is clipped to the part inside the reel window, and the symbol strip is
			// shifted up by symbol id * symbolHeight so only that symbol shows.
			if(this.spinState==5){
				if(r==this.nudgeReel){
					offset=0;
					// The nudged reel draws four cells from two rows above the centre, symbols -1
					// to 2. At nudgeY 30 the cells reach 93, 123, 153 and 183, matching the
					// resting layout.
					i=(symbolOffset-(this.symbolHeight<<1))+this.nudgeY;
					for(j=0;j<4;j++){
						if(i<y)g.setClip(x,y,this.symbolWidth,this.symbolHeight-(y-i));
						else if(i+this.symbolHeight>y+SlotMachineScreen.reelBounds[r][3])g.setClip(x,i,this.symbolWidth,y+SlotMachineScreen.reelBounds[r][3]-i);
						else g.setClip(x,i,this.symbolWidth,this.symbolHeight);
						if(this.symbolImages[this.selectedMachine]!=null)
							g.drawImage(this.symbolImages[this.selectedMachine],x,i-(this.currentMachine.getSymbolAt(r,offset-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
						offset++;
						i+=this.symbolHeight;
					}
				}else{
					offset=0;
					i=symbolOffset-this.symbolHeight;
					for(j=0;j<3;j++){
						if(i<y)g.setClip(x,y,this.symbolWidth,this.symbolHeight-(y-i));
						else if(i+this.symbolHeight>y+SlotMachineScreen.reelBounds[r][3])g.setClip(x,i,this.symbolWidth,y+SlotMachineScreen.reelBounds[r][3]-i);
						else g.setClip(x,i,this.symbolWidth,this.symbolHeight);
						if(this.symbolImages[this.selectedMachine]!=null)
							g.drawImage(this.symbolImages[this.selectedMachine],x,i-(this.currentMachine.getSymbolAt(r,offset-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
						offset++;
						i+=this.symbolHeight;
					}
				}
			}else if(this.spinState!=0&&this.spinState!=4&&(this.spinState!=3||this.spinPhase<r+1)){
				// Before the stop, the previous result is shown, and unheld reels move by twice
				// nudgeOffset, from -4 to 8 pixels, for the pull-back.
				if(this.spinState==2||this.spinState==1){
					if(this.currentMachine.isHeld(r))offset=0;
					else offset=nudgeOffset<<1;
					i=symbolOffset-this.symbolHeight+offset;
					offset=0;
					for(j=0;j<3;j++){
						if(i<y)g.setClip(x,y,this.symbolWidth,this.symbolHeight-(y-i));
						else if(i+symbolHeight>y+SlotMachineScreen.reelBounds[r][3])g.setClip(x,i,this.symbolWidth,y+SlotMachineScreen.reelBounds[r][3]-i);
						else g.setClip(x,i,this.symbolWidth,this.symbolHeight);
						if(this.symbolImages[this.selectedMachine]!=null)
							g.drawImage(this.symbolImages[this.selectedMachine],x,i-(this.currentMachine.getPreviousSymbolAt(r,offset-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
						offset++;
						i+=this.symbolHeight;
					}
				}else{
					if(this.currentMachine.isHeld(r)){
						offset=0;
						i=symbolOffset-this.symbolHeight;
						for(j=0;j<3;j++){
							if(i<y)g.setClip(x,y,this.symbolWidth,this.symbolHeight-(y-i));
							else if(i+this.symbolHeight>y+SlotMachineScreen.reelBounds[r][3])g.setClip(x,i,this.symbolWidth,y+SlotMachineScreen.reelBounds[r][3]-i);
							else g.setClip(x,i,this.symbolWidth,this.symbolHeight);
							if(this.symbolImages[this.selectedMachine]!=null)
								g.drawImage(this.symbolImages[this.selectedMachine],x,i-(this.currentMachine.getSymbolAt(r,offset-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
							offset++;
							i+=this.symbolHeight;
						}
					}else{
						// A spinning unheld reel shows one symbol-width column of the blur strip
						// chosen by reelOffsets.
						g.setClip(x,SlotMachineScreen.reelBounds[r][1],SlotMachineScreen.reelBounds[r][2],SlotMachineScreen.reelBounds[r][3]);
						g.drawImage(this.blurImage,SlotMachineScreen.reelBounds[r][0]-this.reelOffsets[r]*this.symbolWidth,SlotMachineScreen.reelBounds[r][1],Graphics.TOP|Graphics.LEFT);
					}
				}
			}else{
				// Settle offset from the stop ticks: ticks 6, 5, 4 give 0, 2, 4 and ticks 3, 2, 1,
				// 0 give 6, 4, 2, 0. Because update decrements in the same frame it sets 6, the
				// first value drawn is 2.
				if(this.reelStopTicks[r]>3)offset=2*(6-this.reelStopTicks[r]);
				else offset=2*this.reelStopTicks[r];
				i=symbolOffset-this.symbolHeight+offset;
				for(j=0;j<3;j++){
					if(i<y)g.setClip(x,y,this.symbolWidth,this.symbolHeight-(y-i));
					else if(i+this.symbolHeight>y+SlotMachineScreen.reelBounds[r][3])g.setClip(x,i,this.symbolWidth,y+SlotMachineScreen.reelBounds[r][3]-i);
					else g.setClip(x,i,this.symbolWidth,this.symbolHeight);
					if(this.symbolImages[this.selectedMachine]!=null)
						g.drawImage(this.symbolImages[this.selectedMachine],x,i-(this.currentMachine.getSymbolAt(r,(j-1))*this.symbolHeight),Graphics.TOP|Graphics.LEFT);				
					i+=this.symbolHeight;
				}
			}
			g.setClip(0,0,w,h);
			// The fade goes on unclipped over every reel, whatever way it was drawn.
			g.drawImage(this.reelFadeImage,SlotMachineScreen.reelBounds[r][0],SlotMachineScreen.reelBounds[r][1],Graphics.TOP|Graphics.LEFT);
		}
	}
	
	/**
	 * Mode 1 draws only the selected machine with a loading caption. Mode 0 lays all machines side
	 * by side, each with its description panel.
	 */
	final private void drawMachineCarousel(Graphics g,int w,int h){
		
		int x=0,y=0;
		int cx=0,i,j;
		int symbolOffset=SlotMachineScreen.reelBounds[0][1]+(SlotMachineScreen.reelBounds[0][3]>>1)-(this.symbolHeight>>1);
		
		// The loading view uses only images that loadSpinImages keeps, so it can be drawn while
		// that method runs.
		if(this.mode==1){
			
			x=0;
			g.drawImage(this.machineTopImage,x,y,Graphics.TOP|Graphics.LEFT);
			if(this.currentMachine.isPlayable()&&this.currentMachine.isInPlay()){
				if(this.altBaseImage!=null)g.drawImage(this.altBaseImage,x,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
				if(this.bannerImages[this.selectedMachine]!=null)g.drawImage(this.bannerImages[this.selectedMachine],x+bannerPos[0],bannerPos[1]+40,Graphics.TOP|Graphics.LEFT);
			}else{
				if(this.standardBaseImage!=null)g.drawImage(this.standardBaseImage,x,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
				if(this.bannerImages[this.selectedMachine]!=null)g.drawImage(this.bannerImages[this.selectedMachine],x+bannerPos[0],bannerPos[1],Graphics.TOP|Graphics.LEFT);
			}
			for(int r=0;r<3;r++){
				int ry=SlotMachineScreen.reelBounds[r][1];
				cx=0;
				i=symbolOffset-this.symbolHeight;
				for(j=0;j<3;j++){
					if(i<ry)g.setClip(x+SlotMachineScreen.reelBounds[r][0],ry,this.symbolWidth,this.symbolHeight-(ry-i));
					else if(i+this.symbolHeight>ry+SlotMachineScreen.reelBounds[r][3])g.setClip(x+SlotMachineScreen.reelBounds[r][0],i,this.symbolWidth,ry+SlotMachineScreen.reelBounds[r][3]-i);
					else g.setClip(x+SlotMachineScreen.reelBounds[r][0],i,this.symbolWidth,this.symbolHeight);
					if(this.symbolImages[this.selectedMachine]!=null)g.drawImage(this.symbolImages[this.selectedMachine],x+SlotMachineScreen.reelBounds[r][0],i-(this.currentMachine.getSymbolAt(r,cx-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
					cx++;
					i+=this.symbolHeight;
				}
				g.setClip(0,0,w,h);
				g.drawImage(this.reelFadeImage,x+SlotMachineScreen.reelBounds[r][0],SlotMachineScreen.reelBounds[r][1],Graphics.TOP|Graphics.LEFT);
			}
			this.font.drawString(g,"Loading ...",(w-this.font.getStringWidth("Loading ..."))/2,cashTextPos[1]);
			return;
		}
		for(int m=0;m<this.machines.size();m++){
			SlotMachine machine=(SlotMachine)this.machines.elementAt(m);
			// Machine m sits at w*m - scrollX: with w 240 and scrollX 120, machine 0 is half off
			// the left edge and machine 1 starts at x 120.
			x=(w*m)-this.scrollX;
			g.drawImage(this.machineTopImage,x,0,Graphics.TOP|Graphics.LEFT);
			if(machine.isPlayable()&&machine.isInPlay()){
				if(this.altBaseImage!=null)g.drawImage(this.altBaseImage,x,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
				if(this.bannerImages[m]!=null)g.drawImage(this.bannerImages[m],x+bannerPos[0],bannerPos[1]+40,Graphics.TOP|Graphics.LEFT);
			}else{
				if(this.standardBaseImage!=null)g.drawImage(this.standardBaseImage,x,this.machineTopImage.getHeight(),Graphics.TOP|Graphics.LEFT);
				if(this.bannerImages[m]!=null)g.drawImage(this.bannerImages[m],x+bannerPos[0],bannerPos[1],Graphics.TOP|Graphics.LEFT);
			}
			for(int r=0;r<3;r++){
				int ry=SlotMachineScreen.reelBounds[r][1];
				cx=0;
				i=symbolOffset-this.symbolHeight;
				for(j=0;j<3;j++){
					if(i<ry)g.setClip(x+SlotMachineScreen.reelBounds[r][0],ry,this.symbolWidth,this.symbolHeight-(ry-i));
					else if(i+this.symbolHeight>ry+SlotMachineScreen.reelBounds[r][3])g.setClip(x+SlotMachineScreen.reelBounds[r][0],i,this.symbolWidth,ry+SlotMachineScreen.reelBounds[r][3]-i);
					else g.setClip(x+SlotMachineScreen.reelBounds[r][0],i,this.symbolWidth,this.symbolHeight);
					if(this.symbolImages[m]!=null)g.drawImage(this.symbolImages[m],x+SlotMachineScreen.reelBounds[r][0],i-(machine.getSymbolAt(r,cx-1)*this.symbolHeight),Graphics.TOP|Graphics.LEFT);
					cx++;
					i+=this.symbolHeight;
				}
				g.setClip(0,0,w,h);
				g.drawImage(this.reelFadeImage,x+SlotMachineScreen.reelBounds[r][0],SlotMachineScreen.reelBounds[r][1],Graphics.TOP|Graphics.LEFT);
			}
			g.setClip(0,0,w,h);
			// The description panel is screenWidth-20 wide and centred; the panel and its text use
			// the lines wrapped by loadImages.
			cx=GameScreen.screenWidth-20;
			int px=(w-cx)>>1;
			// only draw the description panel when it is on screen
			if(x+px+cx>=0&&x<w){
				y=5;
				int ph=110;
				PanelRenderer.drawPanel(g,x+px,y,cx,ph,Graphics.TOP|Graphics.LEFT,null);		
				Media.primaryFont.drawString(g,machine.getTitle(),x+((w-Media.primaryFont.getStringWidth(machine.getTitle()))>>1),10);
				
				y=32;
				for(int l=0;l<this.wrappedLines[m].length;l++){
					Media.thinFont.drawString(g,this.wrappedLines[m][l],x+((w-Media.thinFont.getStringWidth(this.wrappedLines[m][l]))>>1),y);
					y+=Media.thinFont.lineHeight-1;
				}
			}
		
			// The left hand shows when there is a machine to the left; the right hand shows while
			// selectedMachine is below 3.
			if(this.selectedMachine>0&&this.handLeftImage!=null)g.drawImage(this.handLeftImage,5+animOffset,(h-this.handLeftImage.getHeight())>>1,Graphics.TOP|Graphics.LEFT);
			if(this.selectedMachine<3&&this.handRightImage!=null)g.drawImage(this.handRightImage,w-(5)-animOffset-this.handRightImage.getWidth(),(h-this.handRightImage.getHeight())>>1,Graphics.TOP|Graphics.LEFT);
		
			Media.drawBottomLeft(g,UiStrings.select);
			Media.drawBottomRight(g,UiStrings.menu);
		}
	}
	
	/**
	 * A paytable that fits is centred on a mesh background tiled in 48x64 steps; a taller one is
	 * drawn at the scrolled paytableY.
	 */
	final private void drawPaytable(Graphics g,int w,int h){
		if(this.paytableImage!=null){
			// The fit test uses the draw height h, while the scroll clamps in update use
			// screenHeight.
			if(this.paytableImage.getHeight()<=h){
				for(int x=0;x<w;x+=48){
					for(int y=0;y<h;y+=64){
						g.drawImage(Media.meshImage,x,y,Graphics.TOP|Graphics.LEFT);	
					}
				}
				g.drawImage(this.paytableImage,0,(h-this.paytableImage.getHeight())>>1,Graphics.TOP|Graphics.LEFT);
			}else g.drawImage(this.paytableImage,0,this.paytableY,Graphics.TOP|Graphics.LEFT);
		}
		Media.drawBottomRight(g,UiStrings.ok);
	}
	
	/**
	 * A mesh covers the screen, and the option box sits just above the bottom soft-key line.
	 */
	final private void drawMenu(Graphics g){
		int w=GameScreen.screenWidth;
		int h=GameScreen.screenHeight;
		for(int x=0;x<w;x+=Media.meshImage.getWidth()){
			for(int y=0;y<h;y+=Media.meshImage.getHeight()){
				g.drawImage(Media.meshImage,x,y,Graphics.TOP|Graphics.LEFT);
			}
		}
		int optHeight=Media.primaryFont.lineHeight+4;
		int menuHeight=optHeight*this.menuItems.size();
		// onTouch repeats this geometry for hit tests, so both must change together.
		int y=h-Media.primaryFont.lineHeight-4-menuHeight;
		g.setColor(0x2E6C1E);
		g.fillRect(3,y,150,menuHeight);
		g.setColor(0x4EB533);
		g.fillRect(3,y+(this.menuSelection*optHeight),150,optHeight);
		g.setColor(0xFFFFFF);
		g.drawRect(3,y,149,menuHeight);
		for(int o=0;o<this.menuItems.size();o++){
			SlotMachineScreen.Option option=(SlotMachineScreen.Option)menuItems.elementAt(o);
			if(o==this.menuSelection)Media.primaryFont.drawString(g,option.label,8,y+(o*optHeight)+2);
			else Media.disabledFont.drawString(g,option.label,8,y+(o*optHeight)+2);
		}
	}
	
	/**
	 * Animates the panel open or closed, then draws either the centred notice or the scrolling
	 * help panel with title and scroll bar.
	 */
	final private void drawMessage(Graphics g,String title){
		int w=GameScreen.screenWidth;
		int h=GameScreen.screenHeight;
		for(int x=0;x<w;x+=Media.meshImage.getWidth())
			for(int y=0;y<h;y+=Media.meshImage.getHeight())
				g.drawImage(Media.meshImage,x,y,Graphics.TOP|Graphics.LEFT);
		if(this.messageElapsed<this.messageFrames){
			if(this.messageKind==this.messageKindShow){
				// Size grows in equal integer steps: width 210 over 5 frames is 42 per frame, so
				// frame 3 shows 126. Text appears only once the animation ends.
				int pw=this.messageElapsed*(this.messageWidth/this.messageFrames);
				int ph=this.messageElapsed*(this.messageHeight/this.messageFrames);
				PanelRenderer.drawPanel(g,GameScreen.screenWidth>>1,(GameScreen.screenHeight-Media.primaryFont.lineHeight)>>1,pw,ph,Graphics.HCENTER|Graphics.VCENTER,null);
			}else if(this.messageKind==this.messageKindHide){
				int pw=(this.messageFrames-this.messageElapsed)*(this.messageWidth/this.messageFrames);
				int ph=(this.messageFrames-this.messageElapsed)*(this.messageHeight/this.messageFrames);
				PanelRenderer.drawPanel(g,GameScreen.screenWidth>>1,(GameScreen.screenHeight-Media.primaryFont.lineHeight)>>1,pw,ph,Graphics.HCENTER|Graphics.VCENTER,null);
			}
			return;
		}
		// The notice panel and its lines are both centred in the space above the soft-key line.
		if(this.messagePanelOpen){
			int x=(GameScreen.screenWidth-this.messageWidth)>>1;
			int y=(GameScreen.screenHeight-this.messageHeight-Media.primaryFont.lineHeight)>>1;
			int ph=this.messageHeight;
			PanelRenderer.drawPanel(g,x,y,this.messageWidth,ph,Graphics.TOP|Graphics.LEFT,null);
			// Text starts so the whole block of lines is centred vertically; all lines are drawn,
			// whatever visibleLines holds.
			int cy=(GameScreen.screenHeight-Media.primaryFont.lineHeight-(Media.thinFont.lineHeight*this.messageLines.length))>>1;
			if(this.messageLines!=null){
				for(int l=0;l<this.messageLines.length;l++){
					Media.thinFont.drawString(g,this.messageLines[l],(GameScreen.screenWidth-Media.thinFont.getStringWidth(this.messageLines[l]))>>1,cy);
					cy+=Media.thinFont.lineHeight;
				}
			}
		}else if(this.scrollPanelOpen){
			int x=15;
			int y=15;
			int pw=this.messageWidth;
			int ph=this.messageHeight;
			PanelRenderer.drawPanel(g,x,y,pw,ph,Graphics.TOP|Graphics.LEFT,null);
			Media.primaryFont.drawString(g,title,x+10,y+10);
			y+=10+Media.primaryFont.lineHeight*2;
			int preScrollY=y;
			if(this.messageLines!=null){
				for(int l=0;l<this.visibleLines&&l+textScroll<this.messageLines.length;l++){
					Media.thinFont.drawString(g,this.messageLines[l+this.textScroll],x+10,y);
					y+=Media.thinFont.lineHeight;
				}
			}
			// Draw scroller
			if(this.messageLines.length>this.visibleLines){
				// The bar spans the visible text height, and the thumb travels through maxSlide
				// pixels.
				int slideHeight=Media.thinFont.lineHeight*this.visibleLines;
				int coef=10000;
				g.setColor(0xFFFFFF);
				g.fillRect(x+messageWidth-12,preScrollY,3,slideHeight);
				g.setColor(0x000000);
				g.drawRect(x+messageWidth-12,preScrollY,2,slideHeight);
				int maxSlide=slideHeight-3-Media.scrollerImage.getHeight();
				// Scaled by 10000 to keep precision in integer division: maxSlide 100 with 14
				// lines and 10 visible gives 250000 per line, so textScroll 2 puts the thumb at
				// 50.
				int localOff=(maxSlide*coef/(this.messageLines.length-this.visibleLines))*textScroll/coef;
				// At the last scroll position the thumb is pinned to the bottom so rounding cannot
				// leave a gap.
				if((this.messageLines.length-textScroll)<=this.visibleLines)localOff=maxSlide;
				g.drawImage(Media.scrollerImage,x+messageWidth-12-2,preScrollY+2+localOff,Graphics.TOP|Graphics.LEFT);
			}
		}	
		Media.drawBottomRight(g,UiStrings.ok);
	}
	
	/*
	 * ---------------------------------------------------------------------------------------------------------------------
	 * I N P U T
	 */

	public void onRelease(){
		this.scrollDirection=0;
	}
	
	/**
	 * Open panels get input first, then the paytable, then the menu. Only when none is open does
	 * the current mode handle the key.
	 */
	public void onAction(int action,int softKey){
		
		// Soft key 1 or 2 starts the hide animation; update closes the panel when it finishes.
		if(this.scrollPanelOpen||this.messagePanelOpen){
			if(softKey==2||softKey==1){ // back or ok closes the panel
				this.messageKind=this.messageKindHide;
				this.messageElapsed=0;
				this.messageFrames=5;
			}else if((action==UP||action==DOWN)&&this.messageLines.length>this.visibleLines){
				if(action==UP)
					this.scrollDirection=-1;
				else if(action==DOWN)
					this.scrollDirection=1;
			}
			return;
		}
		// UP moves the table down towards its top, DOWN moves it up; either keeps going until
		// update clamps it.
		if(this.paytableOpen){
			if(action==UP)this.paytableVelocity=10;
			else if(action==DOWN)this.paytableVelocity=-10;
			else if(softKey==2||softKey==1)
				this.paytableOpen=false;
			return;
		}
		if(this.menuOpen){
			// Soft key 2 closes the menu without acting; UP and DOWN wrap around the ends.
			if(softKey==2)this.menuOpen=false;
			else{
				if(action==UP){
					if(this.menuSelection==0)this.menuSelection=this.menuItems.size()-1;
					else this.menuSelection--;
				}else if(action==DOWN){
					if(this.menuSelection==this.menuItems.size()-1)this.menuSelection=0;
					else this.menuSelection++;				
				}else if(action==FIRE||softKey==1){
					Option option=(Option)menuItems.elementAt(this.menuSelection);
					this.runMenuItem(option.value);
				}
			}
			return;
		}
		if(this.mode==2){ // Playing
			// The menu opens only while idle; option values 0 to 3 are the ids runMenuItem
			// handles.
			if(softKey==1){
				if(this.spinState==0){
					this.menuItems.removeAllElements();
					this.menuItems.addElement(new Option(UiStrings.gameMenuItems[0],0));
					this.menuItems.addElement(new Option(UiStrings.gameMenuItems[1],1));
					this.menuItems.addElement(new Option(UiStrings.gameMenuItems[2],2));
					this.menuItems.addElement(new Option(UiStrings.gameMenuItems[3],3));
					this.menuSelection=0;
					this.menuOpen=true;
				}
				return;
			}
			// Left and right wrap within a row, 0..2 for holds and 3..5 for nudges, and never
			// cross rows.
			if(action==LEFT&&this.spinState==0){
				if(this.holdMode){
					if(this.holdIndex==0)this.holdIndex=2;
					else if(this.holdIndex==3)this.holdIndex=5;
					else this.holdIndex--;
				}else{
					if(this.betIndex==0)this.betIndex=2;
					else this.betIndex--;
				}
			}else if(action==RIGHT&&this.spinState==0){
				if(this.holdMode){
					if(this.holdIndex==2)this.holdIndex=0;
					else if(this.holdIndex==5)this.holdIndex=3;
					else this.holdIndex++;
				}else{
					if(this.betIndex==2)this.betIndex=0;
					else this.betIndex++;
				}
			}else if(action==FIRE&&this.spinState==0){
				// Hold cells 0 to 5 map to actions 3 to 8: three hold toggles, then three nudges.
				if(this.holdMode){
					switch(this.holdIndex){
						case 0:this.performAction(3);break;
						case 1:this.performAction(4);break;
						case 2:this.performAction(5);break;
						case 3:this.performAction(6);break;
						case 4:this.performAction(7);break;
						case 5:this.performAction(8);break;
					}
				}else{
					if(this.betIndex==0)this.performAction(0);
					else if(this.betIndex==2)this.performAction(2);
					else if(this.betIndex==1)this.performAction(1);
				}
			}else if(action==DOWN&&this.spinState==0){
				// From the bet row, DOWN enters the hold panel only on a hold/nudge machine with a
				// nudge, a hold or a held reel available. From the top hold row it moves to the
				// nudge row.
				if(this.holdMode){
					if(this.holdIndex<3){
						this.holdIndex+=3;
					}
				}else{
					if(this.currentMachine.isPlayable()&&this.currentMachine.isInPlay()){
						if(this.currentMachine.getNudges()>0||this.currentMachine.getHoldCount()>0||this.currentMachine.isHeld(0)||this.currentMachine.isHeld(1)||this.currentMachine.isHeld(2)){
							// Focus lands on the hold cell nearest the focused bet button.
							if(this.betIndex==2)this.holdIndex=1;
							else this.holdIndex=0;
							this.holdMode=true;
						}
					}
				}
			}else if(action==UP&&this.spinState==0){
				// UP from the nudge row goes to the hold row; from the hold row it returns to the
				// bet row near the same column.
				if(this.holdMode&&this.holdIndex>=3){
					this.holdIndex-=3;
				}else{
					// holdIndex is 0 to 2 here, so cells 1 and 2 map to bet button 2 and cell 0
					// maps to button 0.
					if(this.holdIndex>=1)this.betIndex=2;
					else this.betIndex=0;
					this.holdMode=false;
				}
			}
		}else if(this.mode==0){ // Showing / choosing a machine
			if(softKey==2){
				this.slots.setState(1);
				return;
			}
			// Changing selection restarts the easing at half a screen per frame, and the index is
			// clamped to the ends.
			if(action==LEFT){
				this.scrollSpeed=SlotMachineScreen.screenWidth/2;
				if(this.selectedMachine>0)this.selectedMachine--;
			}else if(action==RIGHT){
				this.scrollSpeed=SlotMachineScreen.screenWidth/2;
				if(this.selectedMachine<this.machines.size()-1)this.selectedMachine++;
			}else if(action==FIRE||softKey==1){
				this.currentMachine=(SlotMachine)this.machines.elementAt(this.selectedMachine);
				this.slots.setState(5);
			}
		}
	}
	
	/**
	 * Touch follows the same rules as keys. A first tap on a bet button, menu row or hold/nudge
	 * cell focuses it, and a second tap on the focused one acts. Taps are ignored while a panel is
	 * open or the reels move.
	 */
	public void onTouch(int x,int y){
		
		if(this.scrollPanelOpen||this.messagePanelOpen)return;
		
		if(this.mode==0){ // Showing / choosing a machine
			// The outer 50-pixel strips step the carousel, and a 50-pixel band around the centre
			// picks the machine.
			if(x<50){
				this.scrollSpeed=SlotMachineScreen.screenWidth/2;
				if(this.selectedMachine>0)this.selectedMachine--;
			}else if(x>SlotMachineScreen.screenWidth-50){
				this.scrollSpeed=SlotMachineScreen.screenWidth/2;
				if(this.selectedMachine<this.machines.size()-1)this.selectedMachine++;
			}else if(x>(SlotMachineScreen.screenWidth/2)-25&&x<(SlotMachineScreen.screenWidth/2)+25){
				this.currentMachine=(SlotMachine)this.machines.elementAt(this.selectedMachine);
				this.slots.setState(5);
			}
		}else if(this.mode==2){
			if(this.spinState==0){
				// Rows use the drawMenu geometry, and the row index doubles as the menu id because
				// options are added in id order.
				if(this.menuOpen){
					int optHeight=Media.primaryFont.lineHeight+4;
					int menuHeight=optHeight*this.menuItems.size();
					int minY=GameScreen.screenHeight-Media.primaryFont.lineHeight-4-menuHeight;
					for(int i=0;i<this.menuItems.size();i++){
						if(x>=3&&x<=3+150&&y>=minY+(i*optHeight)&&y<=minY+(i*optHeight)+optHeight){
							if(this.menuSelection!=i){
								this.menuSelection=i;
								return;
							}
							this.runMenuItem(i);
							return;
						}
					}
				}else{
					for(int i=0;i<3;i++){
						// Edges are inclusive, so a tap on a shared border matches both
						// neighbouring buttons, and both are handled in loop order.
						if(x>=SlotMachineScreen.betButtonRects[i][0]&&x<=SlotMachineScreen.betButtonRects[i][0]+SlotMachineScreen.betButtonRects[i][2]&&y>=SlotMachineScreen.betButtonRects[i][1]&&y<=SlotMachineScreen.betButtonRects[i][1]+SlotMachineScreen.betButtonRects[i][3]){
							if(i==this.betIndex&&!this.holdMode){
								if(i==1)this.performAction(1);
								else if(i==0)this.performAction(0);
								else if(i==2)this.performAction(2);
							}else{
								this.betIndex=i;
								this.holdMode=false;					
							}
						}
					}
					if(this.currentMachine.isPlayable()&&this.currentMachine.isInPlay()){
						for(int i=0;i<6;i++){
							if(x>=SlotMachineScreen.holdNudgeRects[i][0]&&x<=SlotMachineScreen.holdNudgeRects[i][0]+SlotMachineScreen.holdNudgeRects[i][2]&&y>=SlotMachineScreen.holdNudgeRects[i][1]&&y<=SlotMachineScreen.holdNudgeRects[i][1]+SlotMachineScreen.holdNudgeRects[i][3]){
								if(i<3){
									// Hold cells respond only when a hold is available or a reel
									// is already held.
									if(this.currentMachine.getHoldCount()>0||this.currentMachine.isHeld(0)||this.currentMachine.isHeld(1)||this.currentMachine.isHeld(2)){
										if(this.holdIndex==i&&this.holdMode)this.performAction(i+3);
										else{
											this.holdIndex=i;
											this.holdMode=true;
										}
									}
								}else{
									if(this.currentMachine.getNudges()>0){
										// 6+(i-3) maps nudge cells 3 to 5 to nudge actions 6 to 8.
										if(this.holdIndex==i&&this.holdMode)this.performAction(6+(i-3));
										else{
											this.holdIndex=i;
											this.holdMode=true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Actions 0 to 2 are the bet-row buttons, 3 to 5 toggle holds and 6 to 8 nudge a reel. Credits
	 * are charged later by stopReels, not here.
	 */
	private void performAction(int actionId){
		switch(actionId){
			case 0:
				// A bet above the remaining credits shows a notice and does not spin.
				if(this.credits<this.bet){
					this.showMessage("Sorry, you don't have enough money to place that bet");
					break;
				}
				// With sound, the reels blur in state 1 until a sound event or the 4000 ms
				// fallback stops them. Without sound, stopReels runs at once.
				if(Media.soundOn){
					this.spinStartTime=System.currentTimeMillis();
					this.spinPhase=0;
					this.nudgeOffset=0;
					this.nudgeReturning=false;
					this.spinState=1;
					this.currentMachine.spin();
					// spin has already fixed the outcome, so the matching spin sound is prepared
					// up front.
					Media.cacheSound(this.currentMachine.getPayout(this.bet)>0?"spin_win":"spin");
				}else{
					this.spinPhase=0;
					this.nudgeOffset=0;
					this.nudgeReturning=false;
					this.spinState=2;
					this.currentMachine.spin();
					this.stopReels(false);
				}
				break;
			case 1:
				// Cycles the bet 1, 2, 3, 1 with a coin sound per value; no credit check happens
				// until a spin.
				this.bet=this.bet==3?1:this.bet+1;
				if(this.bet==3)Media.playSound("3coin");
				else if(this.bet==2)Media.playSound("2coin");
				else Media.playSound("1coin");
				break;
			case 2:
				// The bet is set to 3 before the credit check, so it stays at 3 even when the spin
				// is refused.
				this.bet=3;
				if(this.credits<this.bet){
					this.showMessage("Sorry, you don't have enough money to place that bet");
					break;
				}
				if(Media.soundOn){
					this.spinStartTime=System.currentTimeMillis();
					this.spinPhase=0;
					this.nudgeOffset=0;
					this.nudgeReturning=false;
					this.spinState=1;
					this.currentMachine.spin();
					Media.cacheSound(this.currentMachine.getPayout(this.bet)>0?"spin_win":"spin");
				}else{
					this.spinPhase=0;
					this.nudgeOffset=0;
					this.nudgeReturning=false;
					this.spinState=2;
					this.currentMachine.spin();
					this.stopReels(false);
				}
				break;
			case 3:
				this.currentMachine.toggleHold(0);
				break;
			case 4:
				this.currentMachine.toggleHold(1);
				break;
			case 5:
				this.currentMachine.toggleHold(2);
				break;
			case 6:
				// The animation starts only when the machine accepts the nudge; otherwise nothing
				// changes.
				if(this.currentMachine.nudge(0)){
					Media.playSound("nudge");
					this.nudgeY=0;
					this.nudgeReel=0;
					// Starting speed of two thirds of a symbol height, 20 pixels for a 30-pixel
					// symbol.
					this.nudgeVelocity=this.symbolHeight-(this.symbolHeight/3);
					this.spinState=5;
				}
				break;
			case 7:
				if(this.currentMachine.nudge(1)){
					Media.playSound("nudge");
					this.nudgeY=0;
					this.nudgeReel=1;
					this.nudgeVelocity=this.symbolHeight-(this.symbolHeight/3);
					this.spinState=5;
				}
				break;
			case 8:
				if(this.currentMachine.nudge(2)){
					Media.playSound("nudge");
					this.nudgeY=0;
					this.nudgeReel=2;
					this.nudgeVelocity=this.symbolHeight-(this.symbolHeight/3);
					this.spinState=5;
				}
				break;
		}
	}

	/**
	 * Sound events end a spin only while the reels are in state 1.
	 */
	final public void onSoundEvent(int event){
		System.out.println("soundManagerEvent: "+SoundManager.names[event]+" @ "+System.currentTimeMillis());
		if(this.spinState==1){
			// Event 2 stops the reels and plays the outcome sound; events 7 and 8 stop them
			// silently.
			if(event==2){
				this.stopReels(true);
			}else if(event==7||event==8){
				this.stopReels(false);
			}
		}
	}
	
	/**
	 * Charges the bet, records it as lastBet and starts the stop timer. The callers in state 1
	 * check spinState first, and this sets it to 2, so a late event or timeout cannot charge the
	 * same spin twice.
	 */
	final private void stopReels(boolean play){
		this.spinState=2;
		this.stateStartTime=System.currentTimeMillis();
		// Copying the bet keeps the payout tied to what was paid, even if bet changes before the
		// reels stop.
		this.lastBet=this.bet;
		this.credits-=this.lastBet;
		if(play){
			if(this.currentMachine.getPayout(this.bet)>0){
				Media.playSound("spin_win");
			}else Media.playSound("spin");
		}
	}
	
	/**
	 * Opens a small centred notice five thin-font lines tall, wrapped to screenWidth-60, with the
	 * grow animation.
	 */
	private void showMessage(String message){
		this.messageKind=this.messageKindShow;
		this.messageElapsed=0;
		this.messageFrames=5;
		this.messageWidth=GameScreen.screenWidth-30;
		this.messageHeight=Media.thinFont.lineHeight*5;
		this.textScroll=0;
		// Computed for the shared scroll logic; the notice panel itself draws every wrapped line.
		this.visibleLines=(this.messageHeight-20)/Media.thinFont.lineHeight;
		this.messageLines=Media.thinFont.wrap(message,GameScreen.screenWidth-60);
		this.messagePanelOpen=true;
	}
	
	/**
	 * Runs a menu choice: 0 spins, 1 opens the paytable, 2 opens help text and 3 saves and leaves.
	 */
	private void runMenuItem(int itemId){
		// Closed first so the panel or spin the choice opens is not hidden behind the menu.
		this.menuOpen=false;
		switch(itemId){
			case 0:this.performAction(0);break;
			case 1:this.paytableOpen=true;break;
			case 2:
				this.messageKind=this.messageKindShow;
				this.messageElapsed=0;
				this.messageFrames=5;
				this.messageWidth=GameScreen.screenWidth-30;
				this.messageHeight=GameScreen.screenHeight-Media.primaryFont.lineHeight-30;
				this.textScroll=0;
				// Lines that fit below the panel margins, the title and a two-line gap, divided by
				// the thin-font line height.
				this.visibleLines=this.messageHeight-20-Media.primaryFont.lineHeight-(Media.thinFont.lineHeight*2);
				this.visibleLines/=Media.thinFont.lineHeight;
				this.messageLines=Media.thinFont.wrap(this.currentMachine.getHelpText(),GameScreen.screenWidth-60);
				this.scrollPanelOpen=true;
				break;
			case 3:
				// The session's winnings are kept as a high score before leaving, and saved also when
				// a spin has already raised it to them. This is only while a machine is shown.
				if(this.mode!=0&&this.currentMachine!=null&&this.currentMachine.getHighScore()<=this.winTotal){
					this.currentMachine.setHighScore(this.winTotal);
					this.currentMachine.save();
				}
				if(this.mode==2){
					// Session record layout: casino flag, machine index, credits, bet, win total,
					// then the machine bytes with their length in front. restoreSession reads the
					// same fields in the same order.
					ByteArrayOutputStream o=new ByteArrayOutputStream();
					DataOutputStream dos=new DataOutputStream(o);
					try{
						dos.writeBoolean(this.casinoMode);
						dos.writeInt(this.selectedMachine);
						dos.writeInt(this.credits);
						dos.writeInt(this.bet);
						dos.writeInt(this.winTotal);
						byte[] machineBytes=this.currentMachine.toBytes();
						dos.writeInt(machineBytes.length);
						dos.write(machineBytes,0,machineBytes.length);
						RecordStoreUtil.saveBytes(o.toByteArray(),"session_data");
					}catch(Exception e){}
				}
				// The exit happens even when writing the session record fails.
				this.slots.setState(1);
			break;
		}
	}
	
	/**
	 * One menu entry; value is the id runMenuItem receives on key selection.
	 */
	private class Option{
		public String label="";
		public int value;
		public Option(String label,int value){
			this.label=label;
			this.value=value; 
		}
	}
	
	/**
	 * Reads the record written by menu item 3, in its field order, and resumes idle play on the
	 * saved machine. A missing or unreadable record leaves everything as it was.
	 */
	public void restoreSession(){
		byte[] data=null;
		try{
			// No record means no saved session, and the method returns before touching any state.
			if(!RecordStoreUtil.recordStoreExists("session_data"))return;
			data=RecordStoreUtil.loadBytes("session_data");
		}catch(Exception e){}
		if(data==null)return;
		DataInputStream dis=new DataInputStream(new ByteArrayInputStream(data));
		try{
			this.casinoMode=dis.readBoolean();
			Media.casinoMode=this.casinoMode;
			this.selectedMachine=dis.readInt();
			// The stored index must lie within machines; an out-of-range index throws and is
			// caught, leaving the fields read so far in place.
			this.currentMachine=(SlotMachine)this.machines.elementAt(this.selectedMachine);
			this.currentMachine.setDemo(Media.casinoMode);
			this.credits=dis.readInt();
			// Starting the display equal to credits avoids a count-up on resume.
			this.displayedCredits=this.credits;
			this.bet=dis.readInt();
			this.winTotal=dis.readInt();
			// The length prefix sizes the buffer for the machine's own state bytes.
			int machineLength=dis.readInt();
			byte[] machineBytes=new byte[machineLength];
			dis.read(machineBytes);
			this.currentMachine.fromBytes(machineBytes);
			// This method loads no images itself; drawing in mode 2 uses the images from
			// loadImages and loadSpinImages.
			this.mode=2;
			this.spinState=0;
		}catch(Exception e){}
	}
	
}
