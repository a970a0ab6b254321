/*
 * NClob type over RDMClob that adds no methods; its constructors pass nothing, a String or a
 * Reader to RDMClob.
 */
package com.evnotro.rdm.jdbc;

import java.io.Reader;
import java.sql.NClob;
import java.sql.SQLException;

public class RDMNClob extends RDMClob implements NClob {
   public RDMNClob()
   {
   }

	public RDMNClob(String s)
			throws SQLException
	{
		super(s);
	}

	public RDMNClob(Reader r)
			throws SQLException
	{
		super(r);
	}
}
