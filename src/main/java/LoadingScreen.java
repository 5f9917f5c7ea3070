import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends GameScreen {
	
	public final void update() {
	   }

	   /**
	    * With a background, it draws the image top-left and centered text. Without
	    * one, it draws a gradient instead. Nothing is drawn without primaryFont.
	    */
	   public final void drawScreen(Graphics g, int width, int height) {
	      if(Media.background != null) {
	    	  if (Media.primaryFont != null) {
	    		  g.drawImage(Media.background, 0, 0, Graphics.TOP | Graphics.LEFT);
	    		  Media.primaryFont.drawString(g, "Loading ...", (width - Media.primaryFont.stringWidth("Loading ...")) / 2, (height - Media.primaryFont.height) / 2);
	    	  }
	   }else if(Media.primaryFont != null) {
		         // Steps are in hundredths per row and truncate toward zero, so height must be
		         // nonzero. With height 320, redStep is -9, and the last row's red is 77 +
		         // 319 * -9 / 100 = 77 - 28 = 49.
		         int redStep = -3100 / height;
		         int greenStep = -6900 / height;
		         int blueStep = -2000 / height;

		         // vertical gradient fallback when no background image is available
		         for(int row = 0; row < height; ++row) {
		            g.setColor(77 + row * redStep / 100, 177 + row * greenStep / 100, 50 + row * blueStep / 100);
		            g.drawLine(0, row, width, row);
		         }
		         Media.primaryFont.drawString(g, "Loading ...", (width - Media.primaryFont.stringWidth("Loading ...")) / 2, (height - Media.primaryFont.height) / 2);
		      }
	      }   

	   public final void onRelease() {
	   }

	   public final void onAction(int action, int softKey) {
	   }
}
