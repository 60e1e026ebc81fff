// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.exceptions;

// a netlist entry (constant or port) that isn't there
public class EntryNotFoundException extends Exception {

	public EntryNotFoundException(String name) {
		super(name);
	}

}
