// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist;

// each getter answers the default when the private is absent
public interface NetlistPrivateInterface {

	String getValue(String name, String defaultValue);

	String getStringValue(String name, String defaultValue);

	int getIntegerValue(String name, int defaultValue);

	boolean getBooleanValue(String name, boolean defaultValue);

}
