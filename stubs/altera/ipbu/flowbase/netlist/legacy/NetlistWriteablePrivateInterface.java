// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.NetlistPrivateInterface;

// a namespace of privates
public interface NetlistWriteablePrivateInterface extends NetlistPrivateInterface {

	String getID();

	NetlistPrivate[] getPrivates();

}
