// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

public class StaticValues {

	// the pieces between the separators, empty ones included
	public static Vector splitOnChar(String text, char separator) {
		return new Vector(Arrays.asList(text.split(Pattern.quote(String.valueOf(separator)),-1)));
	}

}
