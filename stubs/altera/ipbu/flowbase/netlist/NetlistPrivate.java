// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist;

// a private: one wizard parameter; type 3 is an integer, 2 a boolean, any other a string
public class NetlistPrivate {

	private String name;
	private int type;

	public NetlistPrivate(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

}
