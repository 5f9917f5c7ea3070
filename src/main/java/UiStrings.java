/**
 * Holds user-interface text, menu entries and sound settings as static fields, and fills $0 and $1
 * placeholders in message templates.
 */
public final class UiStrings {
	   public static String select = "Select";
	   public static String menu = "Menu";
	   public static String back = "Back";
	   public static String ok = "OK";
	   public static String yes = "Yes";
	   public static String no = "No";
	   public static String exit = "Exit";
	   public static String doContinue = "Continue";
	   public static String cancel = "Cancel";
	   public static String options = "Options";
	   public static String[] gameMenuItems = new String[] {"Spin", "Payout Table", "Hint", "Main Menu"};
	   public static final String[] mainMenuItems = new String[]{"New Game", "Resume Game", "Sound:", "Help", "About", "Exit"};
	   public static final String[] soundOptions;
	   public static final int[] soundLevels;
	   public static final String[] helpTopics;
	   public static final String[] featureNames;
	   public static final String[] featureDescriptions;
	   
	   static {
	      // soundOptions and soundLevels are parallel arrays, so each label goes with the level at
	      // the same index; Off pairs with 0, which setSoundLevel treats as turning sound off.
	      soundOptions = new String[] { "On (med)", "On (loud)", "Off", "On (quiet)" };
	      soundLevels = new int[] { 50, 75, 0, 25 };
	      helpTopics = new String[]{"Objective", "Controls", "Machine Controls", "Hints"};
	      featureNames = new String[]{"Nudge/Hold", "Casino"};
	      featureDescriptions = new String[]{"Play using nudge and hold options to increase your chances.", "Play using authentic casino style slot machines."};
	   }
	   
	   public static String fillPlaceholder(String template, String value) {
	      return replaceFirst(template, "$0", value);
	   }

	   public static String fillPlaceholders(String template, String first, String second) {
	      // $0 is replaced first, so if the first value itself contains $1, that $1 receives the
	      // second value instead of the template's own $1.
	      return replaceFirst(replaceFirst(template, "$0", first), "$1", second);
	   }

	   private static String replaceFirst(String text, String token, String replacement) {
	      int index;
	      // Only the first occurrence changes: "Win $0 coins" with "5" gives "Win 5 coins". A null
	      // replacement removes the token, and text without the token comes back unchanged.
	      if((index = text.indexOf(token)) >= 0) {
	         StringBuffer buffer = new StringBuffer(text.substring(0, index));
	         if(replacement != null) {
	            buffer.append(replacement);
	         }

	         buffer.append(text.substring(index + token.length()));
	         return buffer.toString();
	      } else {
	         return text;
	      }
	   }
}
