/*
 * Drives the game loop with a 40 ms frame target. Each pass updates the displayed GameScreen,
 * repaints it, waits for paint, then sleeps out the rest of the frame. When the displayed item is
 * not a GameScreen, the pass just sleeps one frame period. The loop runs until another thread sets
 * the volatile stopped flag, which is checked once per pass.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class RenderThread extends Thread {

	   private Display display;
	   private Displayable currentScreen = null;
	   private int frameDelayMs = 40;
	   volatile boolean stopped = false;
	   
	   public RenderThread(Display display) {
		  this.display = display;
	   }
	   
	   public final void run() {
	      long frameStart = 0L;

	      while(!this.stopped) {

	         try {
	            frameStart = System.currentTimeMillis();
	            this.currentScreen = this.display.getCurrent();
	            GameScreen screen;
	            if(this.currentScreen != null && this.currentScreen instanceof GameScreen) {
	               screen = (GameScreen)this.currentScreen;
	               screen.update();
	               screen.frameReady = false;
	               screen.repaint();
	               screen.serviceRepaints();

	               // wait briefly for paint() to mark the frame as drawn
	               for(int wait = 0; wait < 7 && !screen.frameReady; ++wait) {
	                  Thread.sleep(5L);
	               }
	               
	               screen.frameReady = true;
	               long elapsed = System.currentTimeMillis() - frameStart;
	               // Sleeps only for the remainder: a frame that took 12 ms sleeps 28 ms, and one
	               // that took 40 ms or more goes straight on.
	               if(elapsed < this.frameDelayMs) {
	            	   try {
	            		   Thread.sleep(this.frameDelayMs - elapsed);
	            	   } catch (Exception ex) {
	            	   }
	               }
	               continue;
	            }

	            try {
	            	Thread.sleep(this.frameDelayMs);
	            } catch (Exception ex) {
	            }
	            continue;
	         } catch (Exception ex) {
	            // Any exception is reported and skips to the next frame, one frame period later, so
	            // the thread keeps running until stopped.
	            ex.printStackTrace();
	            try {
	            	Thread.sleep(this.frameDelayMs);
	            } catch (Exception e) {
	            }
	            continue;
	         }
	      }

	   }

	}
