package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.RSQLDateFormat;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds the connection settings as strings in one Properties object. Every setter normalises its
 * input to an allowed value or a default, so the getters can rely on the keys being present.
 */
public class RDMSettings
{
	// property names
	public static final String PROP_AUTOCOMMIT = "auto commit";
	public static final String PROP_TRANS_ISOLATION = "transaction isolation";
	public static final String PROP_OPENMODE = "open mode";
	public static final String PROP_ROTMODE = "read only transactions";
	public static final String PROP_DOCROOT = "document root";
	public static final String PROP_DATESEP = "date separator";
	public static final String PROP_DATEFORMAT = "date format";
	public static final String PROP_LOCKTIMEOUT = "lock timeout";

	// autocommit mode definitions
	private static final String AUTOCOMMIT_ON = "on";
	private static final String AUTOCOMMIT_OFF = "off";
	private static final String AUTOCOMMIT_DEFAULT = AUTOCOMMIT_ON;
	private static final String AUTOCOMMIT_DESC = "Sets the autocommit mode for the connection";
	private static final boolean AUTOCOMMIT_REQUIRED = false;

	// rot mode definitions
	private static final String ROTMODE_ON = "on";
	private static final String ROTMODE_OFF = "off";
	private static final String ROTMODE_DEFAULT = ROTMODE_OFF;
	private static final String ROTMODE_DESC = "Sets Read-only Transaction mode on or off";
	private static final boolean ROTMODE_REQUIRED = false;

	// transaction isolation definitions
	private static final String TRANS_ISOLATION_READ_UNCOMMITTED = "read_uncommitted";
	private static final String TRANS_ISOLATION_READ_COMMITTED = "read_committed";
	private static final String TRANS_ISOLATION_REPEATABLE_READ = "repeatable_read";
	private static final String TRANS_ISOLATION_SERIALIZABLE = "serializable";
	private static final String TRANS_ISOLATION_DEFAULT = TRANS_ISOLATION_SERIALIZABLE; 
	private static final String TRANS_ISOLATION_DESC = "Sets the transaction isolation level for the connection";
	private static final boolean TRANS_ISOLATION_REQUIRED = false;

	// open mode definitions
	private static final String OPENMODE_SHARED = "s";
	private static final String OPENMODE_EXCLUSIVE = "x";
	private static final String OPENMODE_READONLY = "r";
	private static final String OPENMODE_EX_NOTRANS = "xn";
	private static final String OPENMODE_DEFAULT = OPENMODE_SHARED; 
	private static final String OPENMODE_DESC = "Sets the open mode for databases - 's'hared, e'x'clusive or 'r'eadonly";
	private static final boolean OPENMODE_REQUIRED = false;

	// date separator definitions
	private static final String DATESEP_DASH = "-";
	private static final String DATESEP_SLASH = "/";
	private static final String DATESEP_DEFAULT = DATESEP_DASH; 
	private static final String DATESEP_DESC = "Sets the separator used between year, month, and day in date values";
	private static final boolean DATESEP_REQUIRED = false;

	// date format definitions
	private static final String DATEFORMAT_YYYYMMDD = "yyyymmdd";
	private static final String DATEFORMAT_MMDDYYYY = "mmddyyyy";
	private static final String DATEFORMAT_DDMMYYYY = "ddmmyyyy";
	private static final String DATEFORMAT_DEFAULT = DATEFORMAT_YYYYMMDD; 
	private static final String DATEFORMAT_DESC = "Sets the date format";
	private static final boolean DATEFORMAT_REQUIRED = false;

	// lock timeout definitions
	private static final String LOCKTIMEOUT_DEFAULT = "10"; 
	private static final String LOCKTIMEOUT_DESC = "Sets the lock timeout (in seconds) for the database";
	private static final boolean LOCKTIMEOUT_REQUIRED = false;

	// docroot definitions
	private static final String DOCROOT_DEFAULT = "";
	private static final String DOCROOT_DESC = "Sets the document root for TFSS and TFST systems";
	private static final boolean DOCROOT_REQUIRED = false;

	// properties maintained by this class
	private Properties props = new Properties();

	/**
	 * Constructor wherein the properties are set according to the properties
	 * passed in
	 * 
	 * @param properties
	 *            = an object containing property settings
	 */
	public RDMSettings(Properties properties)
	{
		override(properties);
	}

	/**
	 * The rows are built only from the static defaults, so they never reflect the settings of any
	 * instance.
	 */
	public static ResultSet getClientInfo()
	{
		// build the array of rows, one for each client "property"
		SettingsRow[] rows = new SettingsRow[8];
		// The second value in each row equals the length of the longest allowed value. For
		// example, "read_uncommitted" has 16 characters, "xn" has 2, and 10 digits hold any
		// positive int.
		rows[0] = new SettingsRow(PROP_AUTOCOMMIT,
				3, AUTOCOMMIT_DEFAULT, AUTOCOMMIT_DESC);
		rows[1] = new SettingsRow(PROP_TRANS_ISOLATION,
				16, TRANS_ISOLATION_DEFAULT, TRANS_ISOLATION_DESC);
		rows[2] = new SettingsRow(PROP_OPENMODE,
				2, OPENMODE_DEFAULT, OPENMODE_DESC);
		rows[3] = new SettingsRow(PROP_ROTMODE,
				3, ROTMODE_DEFAULT, ROTMODE_DESC);
		rows[4] = new SettingsRow(PROP_DOCROOT,
				512, DOCROOT_DEFAULT, DOCROOT_DESC);
		rows[5] = new SettingsRow(PROP_DATESEP,
				1, DATESEP_DEFAULT, DATESEP_DESC);
		rows[6] = new SettingsRow(PROP_DATEFORMAT,
				8, DATEFORMAT_DEFAULT, DATEFORMAT_DESC);
		rows[7] = new SettingsRow(PROP_LOCKTIMEOUT,
				10, LOCKTIMEOUT_DEFAULT, LOCKTIMEOUT_DESC);

		return new SettingsResultSet(rows);
	}

	/**
	 * Overrides the current settings with the properties given
	 * 
	 * @param properties
	 *            = new settings in a java.util.Properties object
	 */
	public void override(Properties properties)
	{
		// If necessary, create an empty override set to simplify the code
		// below.
		if (null == properties)
			properties = new Properties();

		// Every setting except the document root is reset to its default when its key is missing,
		// so an override with an empty or null set restores the defaults rather than keeping the
		// current values. Only "on", in any case, turns the mode on; any other text, including
		// "true", turns it off.
		setAutoCommit(properties.getProperty(PROP_AUTOCOMMIT, AUTOCOMMIT_DEFAULT).equalsIgnoreCase(AUTOCOMMIT_ON));

		String attribute;

		// An unknown name becomes TRANSACTION_NONE here, which setTransIsolation then stores as
		// serializable.
		int transisolation = interpretTransIsolation(properties.getProperty(PROP_TRANS_ISOLATION,
				TRANS_ISOLATION_DEFAULT));
		setTransIsolation(transisolation);

		setOpenMode(properties.getProperty(PROP_OPENMODE, OPENMODE_DEFAULT));

		// Only the first character is used, so "/x" counts as '/'. An empty string throws
		// StringIndexOutOfBoundsException.
		char datesep = properties.getProperty(PROP_DATESEP, DATESEP_DEFAULT).charAt(0);
		setDateSep(datesep);

		// An unknown format gives -1, which setDateFormat stores as yyyymmdd.
		setDateFormat(interpretDateFormat(properties.getProperty(PROP_DATEFORMAT, DATEFORMAT_DEFAULT)));

		// A value that is not a decimal integer throws NumberFormatException and leaves the later
		// settings in this call unapplied.
		int timeout = Integer.parseInt(properties.getProperty(PROP_LOCKTIMEOUT, LOCKTIMEOUT_DEFAULT));
		setLockTimeout(timeout);

		// rot mode
		setROTMode(properties.getProperty(PROP_ROTMODE, ROTMODE_DEFAULT).equalsIgnoreCase(ROTMODE_ON));

		// The document root is the only setting kept across overrides when absent, and it stays
		// unset until some override supplies it.
		attribute = properties.getProperty(PROP_DOCROOT);
		if (null != attribute)
			setDocroot(attribute);
	}

	public boolean getAutoCommit()
	{
		// The key is always present after the constructor because override writes it on every
		// call.
		return props.getProperty(PROP_AUTOCOMMIT).equalsIgnoreCase(AUTOCOMMIT_ON);
	}

	/**
	 * A method to set the autocommit mode to on or off
	 * 
	 * @param value
	 *            = "true" to set mode to on, "false" to set mode to off
	 */
	public void setAutoCommit(boolean value)
	{
		props.setProperty(PROP_AUTOCOMMIT, value ? AUTOCOMMIT_ON : AUTOCOMMIT_OFF);
	}

	public boolean getROTMode()
	{
		return props.getProperty(PROP_ROTMODE).equalsIgnoreCase(ROTMODE_ON);
	}

	/**
	 * A method to set the rot mode to on or off
	 * 
	 * @param value
	 *            = "true" to set mode to on, "false" to set mode to off
	 */
	public void setROTMode(boolean value)
	{
		props.setProperty(PROP_ROTMODE, value? ROTMODE_ON : ROTMODE_OFF);
	}

	/**
	 * Maps a transaction isolation name to its java.sql.Connection constant
	 * 
	 * @return the matching Connection.TRANSACTION_* value, or
	 *         Connection.TRANSACTION_NONE for an unknown name
	 */
	public int interpretTransIsolation(String str)
	{
		// Matching ignores case, so "SERIALIZABLE" and "serializable" give the same constant.
		if (str.equalsIgnoreCase(TRANS_ISOLATION_READ_UNCOMMITTED))
			return Connection.TRANSACTION_READ_UNCOMMITTED;
		else if (str.equalsIgnoreCase(TRANS_ISOLATION_READ_COMMITTED))
			return Connection.TRANSACTION_READ_COMMITTED;
		else if (str.equalsIgnoreCase(TRANS_ISOLATION_REPEATABLE_READ))
			return Connection.TRANSACTION_REPEATABLE_READ;
		else if (str.equalsIgnoreCase(TRANS_ISOLATION_SERIALIZABLE))
			return Connection.TRANSACTION_SERIALIZABLE;
		else
			return Connection.TRANSACTION_NONE;
	}

	public int getTransIsolation()
	{
		return interpretTransIsolation(props.getProperty(PROP_TRANS_ISOLATION));
	}

	/**
	 * A method to select the transaction isolation level to set for the next
	 * transaction
	 * 
	 * @param value
	 *            = Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
	 *            Connection.TRANSACTION_REPEATABLE_READ, or Connection.TRANSACTION_SERIALIZABLE, anything
	 *            else = serializable
	 */
	public void setTransIsolation(int value)
	{
		// TRANSACTION_NONE and any unrecognised level are stored as serializable, so the stored
		// value is always one of the four names.
		switch (value)
		{
		case Connection.TRANSACTION_READ_UNCOMMITTED:
			props.setProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_READ_UNCOMMITTED);
			break;
		case Connection.TRANSACTION_READ_COMMITTED:
			props.setProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_READ_COMMITTED);
			break;
		case Connection.TRANSACTION_REPEATABLE_READ:
			props.setProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_REPEATABLE_READ);
			break;
		case Connection.TRANSACTION_SERIALIZABLE:
			props.setProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_SERIALIZABLE);
			break;
		default:
			props.setProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_SERIALIZABLE);
			break;
		}
	}

	/**
	 * Gets the string the contains the mode databases are being opened in
	 * ("s" = shared, "x" = exclusive, "r" = read-only, "xn" = exclusive without
	 * transactions)
	 * 
	 * @return the open mode
	 */
	public String getOpenMode()
	{
		return props.getProperty(PROP_OPENMODE);
	}

	/**
	 * A method to specify the open mode for databases
	 * 
	 * @param openmode
	 *            = "s", "x", "r" or "xn", anything else = "s"
	 */
	public void setOpenMode(String openmode)
	{
		// A recognised mode is stored in the case the caller gave, for example "X". Every reader
		// here compares it ignoring case.
		if (!openmode.equalsIgnoreCase(OPENMODE_SHARED) && !openmode.equalsIgnoreCase(OPENMODE_EXCLUSIVE)
				&& !openmode.equalsIgnoreCase(OPENMODE_READONLY) && !openmode.equalsIgnoreCase(OPENMODE_EX_NOTRANS))
			openmode = OPENMODE_SHARED;
		props.setProperty(PROP_OPENMODE, openmode);
	}

	/**
	 * Gets whether the database is being opened in read-only
	 * 
	 * @return true or false
	 */
	public boolean getReadOnlyMode()
	{
		// Only "r" counts as read-only. The modes "x" and "xn" return false.
		return props.getProperty(PROP_OPENMODE).equalsIgnoreCase(OPENMODE_READONLY);
	}

	/**
	 * @return '-' or '/'
	 */
	public char getDateSep()
	{
		return props.getProperty(PROP_DATESEP).charAt(0);
	}

	/**
	 * A method to set the date separator
	 * 
	 * @param value
	 *            = '-' or '/'
	 */
	public void setDateSep(char value)
	{
		String datesep = String.valueOf(value);
		// Any character other than '-' or '/' is replaced by '-', so the stored separator is
		// always one of the two.
		if (!datesep.equalsIgnoreCase(DATESEP_DASH) && !datesep.equalsIgnoreCase(DATESEP_SLASH))
			datesep = DATESEP_DASH;
		props.setProperty(PROP_DATESEP, datesep);
	}
	
	/**
	 * Gets the constant that contains the date format
	 * 
	 * @return 1 (mmddyyyy), 2 (yyyymmdd), 3 (ddmmyyyy), or -1 for an unknown
	 *         format
	 */
	public short interpretDateFormat(String value)
	{
		if (value.equalsIgnoreCase(DATEFORMAT_YYYYMMDD))
			return RSQLDateFormat.YYYYMMDD;
		else if (value.equalsIgnoreCase(DATEFORMAT_MMDDYYYY))
			return RSQLDateFormat.MMDDYYYY;
		else if (value.equalsIgnoreCase(DATEFORMAT_DDMMYYYY))
			return RSQLDateFormat.DDMMYYYY;
		else
			return -1;
	}

	public short getDateFormat()
	{
		return interpretDateFormat(props.getProperty(PROP_DATEFORMAT));
	}

	/**
	 * A method to specify the date format
	 * 
	 * @param value
	 *            = 1 (mmddyyyy), 2 (yyyymmdd) or 3 (ddmmyyyy), anything else =
	 *            yyyymmdd
	 */
	public void setDateFormat(short value)
	{
		// Any code other than 1, 2 or 3, including -1 from interpretDateFormat, is stored as
		// yyyymmdd.
		switch (value)
		{
		case RSQLDateFormat.MMDDYYYY:
			props.setProperty(PROP_DATEFORMAT, DATEFORMAT_MMDDYYYY);
			break;
		case RSQLDateFormat.DDMMYYYY:
			props.setProperty(PROP_DATEFORMAT, DATEFORMAT_DDMMYYYY);
			break;
		case RSQLDateFormat.YYYYMMDD:
			props.setProperty(PROP_DATEFORMAT, DATEFORMAT_YYYYMMDD);
			break;
		default:
			props.setProperty(PROP_DATEFORMAT, DATEFORMAT_YYYYMMDD);
			break;
		}
	}

	/**
	 * Gets the integer that contains the lock timeout specified in the properties
	 * 
	 * @return the lock timeout
	 */
	public int getLockTimeout()
	{
		// The stored text always comes from Integer.toString, so this parse succeeds once override
		// has run.
		return Integer.parseInt(props.getProperty(PROP_LOCKTIMEOUT));
	}

	/**
	 * A method to specify the lock timeout
	 * 
	 * @param value
	 *            = the lock timeout
	 */
	public void setLockTimeout(int value)
	{
		props.setProperty(PROP_LOCKTIMEOUT, Integer.toString(value));
	}

	/**
	 * Gets the string that contains the database system docroot
	 * 
	 * @return the database system docroot
	 */
	public String getDocroot()
	{
		return props.getProperty(PROP_DOCROOT);
	}

	/**
	 * A method to specify the document root
	 * 
	 * @param value
	 *            = the docroot
	 */
	public void setDocroot(String value)
	{
		props.setProperty(PROP_DOCROOT, value);
	}

	/**
	 * Returns newly copied clone of the underlying properties object
	 * 
	 * @return a copy of the underlying Properties object
	 */
	public Properties getProperties()
	{
		// Changing the returned object does not change these settings.
		return (Properties) props.clone();
	}

	private DriverPropertyInfo createAutoCommitPropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_AUTOCOMMIT,
				props.getProperty(PROP_AUTOCOMMIT, AUTOCOMMIT_DEFAULT));
		dpi.choices = new String[2];
		dpi.choices[0] = AUTOCOMMIT_ON;
		dpi.choices[1] = AUTOCOMMIT_OFF;
		dpi.description = AUTOCOMMIT_DESC;
		dpi.required = AUTOCOMMIT_REQUIRED;
		return dpi;
	}
	
	private DriverPropertyInfo createROTModePropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_ROTMODE,
				props.getProperty(PROP_ROTMODE, ROTMODE_DEFAULT));
		dpi.choices = new String[2];
		dpi.choices[0] = ROTMODE_ON;
		dpi.choices[1] = ROTMODE_OFF;
		dpi.description = ROTMODE_DESC;
		dpi.required = ROTMODE_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createTransIsolationPropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_TRANS_ISOLATION,
				props.getProperty(PROP_TRANS_ISOLATION, TRANS_ISOLATION_DEFAULT));
		dpi.choices = new String[4];
		dpi.choices[0] = TRANS_ISOLATION_READ_UNCOMMITTED;
		dpi.choices[1] = TRANS_ISOLATION_READ_COMMITTED;
		dpi.choices[2] = TRANS_ISOLATION_REPEATABLE_READ;
		dpi.choices[3] = TRANS_ISOLATION_SERIALIZABLE;
		dpi.description = TRANS_ISOLATION_DESC;
		dpi.required = TRANS_ISOLATION_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createOpenmodePropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_OPENMODE, props.getProperty(PROP_OPENMODE,
				OPENMODE_DEFAULT));
		dpi.choices = new String[4];
		dpi.choices[0] = OPENMODE_SHARED;
		dpi.choices[1] = OPENMODE_EXCLUSIVE;
		dpi.choices[2] = OPENMODE_EX_NOTRANS;
		dpi.choices[3] = OPENMODE_READONLY;
		dpi.description = OPENMODE_DESC;
		dpi.required = OPENMODE_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createDateFormatPropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_DATEFORMAT, props.getProperty(PROP_DATEFORMAT,
				DATEFORMAT_DEFAULT));
		dpi.choices = new String[3];
		dpi.choices[0] = DATEFORMAT_YYYYMMDD;
		dpi.choices[1] = DATEFORMAT_DDMMYYYY;
		dpi.choices[2] = DATEFORMAT_MMDDYYYY;
		dpi.description = DATEFORMAT_DESC;
		dpi.required = DATEFORMAT_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createDateSepPropertyInfo()
	{
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_DATESEP, props.getProperty(PROP_DATESEP,
				DATESEP_DEFAULT));
		dpi.choices = new String[2];
		dpi.choices[0] = DATESEP_DASH;
		dpi.choices[1] = DATESEP_SLASH;
		dpi.description = DATESEP_DESC;
		dpi.required = DATESEP_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createLockTimeoutPropertyInfo()
	{
		// No default is passed because override always stores a lock timeout.
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_LOCKTIMEOUT,
				props.getProperty(PROP_LOCKTIMEOUT));
		dpi.choices = null;
		dpi.description = LOCKTIMEOUT_DESC;
		dpi.required = LOCKTIMEOUT_REQUIRED;
		return dpi;
	}

	private DriverPropertyInfo createDocrootPropertyInfo()
	{
		// The value is null when no override has supplied a document root.
		DriverPropertyInfo dpi = new DriverPropertyInfo(PROP_DOCROOT,
				props.getProperty(PROP_DOCROOT));
		dpi.choices = null;
		dpi.description = DOCROOT_DESC;
		dpi.required = DOCROOT_REQUIRED;
		return dpi;
	}

	/**
	 * The entries are always in this order, with the document root last and only when asked for.
	 */
	public DriverPropertyInfo[] getPropertyInfo(boolean includeDocroot)
	{
		ArrayList<DriverPropertyInfo> list = new ArrayList<DriverPropertyInfo>();

		list.add(createAutoCommitPropertyInfo());
		list.add(createROTModePropertyInfo());
		list.add(createTransIsolationPropertyInfo());
		list.add(createOpenmodePropertyInfo());
		list.add(createDateFormatPropertyInfo());
		list.add(createDateSepPropertyInfo());
		list.add(createLockTimeoutPropertyInfo());

		if (includeDocroot)
			list.add(createDocrootPropertyInfo());

		return list.toArray(new DriverPropertyInfo[list.size()]);
	}

	public void addToURL(StringBuilder builder, boolean includeDocroot)
	{
		// This always begins a new query with '?', so the builder should end with the base URL.
		// Names and values are appended as stored.
		builder.append("?");
		builder.append(PROP_AUTOCOMMIT);
		builder.append("=");
		builder.append(props.getProperty(PROP_AUTOCOMMIT));
		builder.append("&");
		builder.append(PROP_ROTMODE);
		builder.append("=");
		builder.append(props.getProperty(PROP_ROTMODE));
		builder.append("&");		
		builder.append(PROP_TRANS_ISOLATION);
		builder.append("=");
		builder.append(props.getProperty(PROP_TRANS_ISOLATION));
		builder.append("&");
		builder.append(PROP_OPENMODE);
		builder.append("=");
		builder.append(props.getProperty(PROP_OPENMODE));
		builder.append("&");
		builder.append(PROP_DATEFORMAT);
		builder.append("=");
		builder.append(props.getProperty(PROP_DATEFORMAT));
		builder.append("&");
		builder.append(PROP_DATESEP);
		builder.append("=");
		builder.append(props.getProperty(PROP_DATESEP));
		builder.append("&");
		builder.append(PROP_LOCKTIMEOUT);
		builder.append("=");
		builder.append(props.getProperty(PROP_LOCKTIMEOUT));

		// The document root goes last, so the other parameters keep the same positions whether or
		// not it is included. An unset one is left out.
		if (includeDocroot && props.getProperty(PROP_DOCROOT) != null)
		{
			builder.append("&");
			builder.append(PROP_DOCROOT);
			builder.append("=");
			builder.append(props.getProperty(PROP_DOCROOT));
		}

	}
}
