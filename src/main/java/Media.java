/*
 * Holds shared static assets and settings: bitmap fonts, images, the sound player and sound state,
 * plus a random source and debug logging. loadAssets must run before anything that draws with
 * primaryFont or calls setSoundLevel, because those use the static fields without null checks. An
 * image that fails to load is logged and left null, so drawing code checks images before using
 * them. Sounds are named without an extension and resolve to amr files under the sounds folder.
 * They only play or prefetch while soundOn is set.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Media {
   
   private static boolean debugLogging = true;
   public static boolean casinoMode = true;
   public static boolean soundOn = false;
   public static int volume = 100;
   public static SoundManager soundPlayer = null;
   private static String audioExtension = "amr";
   private static String mimeType = "audio/amr";
   private static String soundPath = "/sounds/";
   public static BitmapFont primaryFont;
   public static BitmapFont disabledFont;
   private static BitmapFont yellowFont;
   private static BitmapFont yellowDisabledFont;
   public static BitmapFont thinFont;
   public static Image background;
   public static Image meshImage;
   public static Image scrollerImage;
   private static Random random = new Random();
   
   public static int nextRandom(int bound) {
      // A zero bound would make the modulus throw ArithmeticException, so it is logged and 0 is
      // returned instead.
      if(bound == 0) {
         log("Sanity check " + bound);
         return 0;
      } else {
         // The remainder takes the sign of nextInt and abs folds it back, giving 0 to |bound| - 1.
         // For example, nextInt -17 with bound 5 gives -2, then 2.
         return Math.abs(random.nextInt() % bound);
      }
   }
   
   public static void loadAssets() {
      // The player is created once and kept across repeated loads.
      if (soundPlayer == null) {
          soundPlayer = new SoundManager();
      }

      primaryFont =  new BitmapFont("/fonts/komik");
      disabledFont =  new BitmapFont("/fonts/komik_disabled");
      thinFont =  new BitmapFont("/fonts/komik_thin");
      new BitmapFont("/fonts/bwmini");
      background = loadImage("/bg.png");
      scrollerImage = loadImage("/scroller.png");
      meshImage = loadImage("/mesh_alpha4.png");
   }
   
   public static void loadYellowFonts() {
	   yellowFont =  new BitmapFont("/fonts/komik_yellow");
	   yellowDisabledFont =  new BitmapFont("/fonts/komik_yellow_disabled");
   }
   
   public static void unloadYellowFonts() {
	   if (yellowFont != null) {
		   yellowFont.unload();
	   }
	   if (yellowDisabledFont != null) {
		   yellowDisabledFont.unload();
	   }
	   System.gc();
   }
   
   public static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
         log("Unable to load image: " + path);
      }

      return image;
   }

   public static void drawBottomLeft(Graphics g, String name) {
      // The text sits 3 pixels from the left edge with its bottom 1 pixel above the screen bottom,
      // using the size cached by GameScreen.
      primaryFont.drawString(g, name, 3, GameScreen.screenHeight - primaryFont.height - 1);
   }

   public static void drawBottomRight(Graphics g, String name) {
	   primaryFont.drawString(g, name,  GameScreen.screenWidth - 3 - primaryFont.stringWidth(name), GameScreen.screenHeight - primaryFont.height - 1);
   }
   
   public static void playSound(String name) {
      String fileName = name + "." + audioExtension;
      if(soundOn) {
         try {
            System.out.println(("Playing " + soundPath + fileName + " (" + mimeType + ") @ " + (System.currentTimeMillis())));
            // A null soundPlayer or a failed playback throws inside the try and is reported rather
            // than propagated.
            soundPlayer.play(soundPath + fileName, mimeType, 1);
         } catch (Exception e) {
        	 System.out.println("Unable to play " + fileName);
         }
      }

   }
   
   public static void cacheSound(String name) {
	      String fileName = name + "." + audioExtension;
	      if(Media.soundOn) {
	         try {
	            soundPlayer.prefetch(soundPath + fileName, mimeType, 1);
	         } catch (Exception e) {
	        	 System.out.println("Unable to cache " + fileName);
	         }
	      }

	   }
   
   public static void setSoundLevel(int level) {
	      if(level == 0) {
	         soundOn = false;
	         soundPlayer.setEnabled(false);
	      } else {
	         soundOn = true;
	         soundPlayer.setEnabled(true);
	         soundPlayer.setVolume(level);
	      }
	   }
   
   private static void log(String message) {
	      if(debugLogging) {
	         System.out.println(message);
	      }

	   }

   
}
