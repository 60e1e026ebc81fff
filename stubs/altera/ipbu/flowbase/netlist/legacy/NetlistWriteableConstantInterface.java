// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.exceptions.EntryNotFoundException;

// the top level's HDL constants; modifyConstant throws while no constant of that name exists
public interface NetlistWriteableConstantInterface {

	void modifyConstant(String name, int value) throws EntryNotFoundException;

	void modifyConstant(String name, String value) throws EntryNotFoundException;

	void addIntegerConstant(String name, int value);

	void addHexVectorConstant(String name, String hexDigits, int width);

	void addStringConstant(String name, String value);

}
