// Example host: does the wizard plug-in framework's part for TopLevelGenerator and prints the top level.
import altera.ipbu.flowbase.netlist.legacy.PrivateNamespace;
import altera.ipbu.flowbase.netlist.legacy.TopLevelNetlist;
import altera.ipbu.ht.TopLevelGenerator;

import java.util.Vector;

/******************************************************************************
 * GenerateTopLevel name=value ...
 ******************************************************************************/

public class GenerateTopLevel {

	/**
	 * Each argument is name=value. One with no '=' makes substring throw
	 * StringIndexOutOfBoundsException. The value is everything after the first '=', so it may
	 * itself hold '='.
	 */
	public static void main(String[] args) throws Exception {
		// true/false make a boolean private, a decimal integer an integer one, anything else a string one
		PrivateNamespace parameterization = new PrivateNamespace("parameterization");
		for (String arg : args) {
			String name = arg.substring(0,arg.indexOf('='));
			String value = arg.substring(arg.indexOf('=')+1);
			// Hex text such as 0x1172 stays a string. A decimal beyond the int range makes
			// Integer.valueOf throw NumberFormatException.
			if (value.equals("true") || value.equals("false"))
				parameterization.setValue(name,Boolean.valueOf(value));
			else if (value.matches("-?[0-9]+"))
				parameterization.setValue(name,Integer.valueOf(value));
			else
				parameterization.setValue(name,value);
		}

		TopLevelNetlist topLevel = new TopLevelNetlist("RefClk");
		Vector namespaces = new Vector();
		namespaces.add(parameterization);

		// initialize must come before prepare, since it hands over the netlist and namespaces.
		TopLevelGenerator generator = new TopLevelGenerator();
		generator.initialize(topLevel,namespaces);
		generator.prepare();
		System.out.print(topLevel);
	}

}
