package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.ClobHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * JDBC Clob whose characters live in a ClobHandler. Positions are 1-based in the API and
 * decremented to 0-based offsets. After free, every method other than free throws SQLException.
 */
public class RDMClob implements Clob {

    private boolean freed = false;
    private ClobHandler clobHandler;
    private Logger logger;
    private static final String className = "RDMClob";
    private static final String errorAccessingClob = "error accessing Clob"; //$NON-NLS-1$
    private static final String clobAlreadyFreed = "Clob already freed"; //$NON-NLS-1$
    private static final String invalidParameter = "invalid parameter"; //$NON-NLS-1$

    /**
     * Chunk size, in characters, for fetching the searched Clob in position(Clob, long).
     */
    private static final int PARTLENGTH = 256;

    public RDMClob() {
        clobHandler = new ClobHandler();
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    public RDMClob(String s) throws SQLException {
        try {
            // A null string fails here with NullPointerException, not SQLException.
            clobHandler = new ClobHandler(s.toCharArray());
        } catch (IOException e) {
            throw new SQLException(errorAccessingClob, e);
        }
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    public RDMClob(Reader reader) throws SQLException {
        try {
            clobHandler = new ClobHandler(reader);
        } catch (IOException e) {
            throw new SQLException(errorAccessingClob, e);
        }
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    /**
     * Free the clob. Does nothing when already freed
     *
     * @throws SQLException never thrown here
     */
    public void free() throws SQLException {
        String methodName = "free"; //$NON-NLS-1$
        logger.entering(className, methodName);
        // Unlike RDMBlob.free, the handler is dropped, not closed. Repeat calls do nothing.
        if (!freed) {
            clobHandler = null;
            freed = true;
        }
        logger.exiting(className, methodName);
    }

    /**
     * Returns an input stream from which ascii characters can be read from the
     * CLOB
     *
     * @return the ascii InputStream
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    @Deprecated
    public InputStream getAsciiStream() throws SQLException {
        String methodName = "getAsciiStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        RDMClobInputStream stream = null;
        try {
            stream = new RDMClobInputStream(clobHandler);
        } catch (IOException e) {

            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, stream);
        return stream;
    }

    /**
     * Returns a Reader object from which a stream of Unicode characters can be
     * read from this Clob.
     *
     * @return the unicode Reader
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public Reader getCharacterStream() throws SQLException {
        String methodName = "getCharacterStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        RDMClobReader reader = null;
        try {
            reader = new RDMClobReader(clobHandler);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, reader);
        return reader;
    }

    /**
     * Returns a Reader object which can be used to read a part of this Clob
     *
     * @param pos the position in this Clob where to start reading (1-based)
     * @param len the length of the stream to be read (>= 0)
     * @return the unicode Reader object
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public Reader getCharacterStream(long pos, long len) throws SQLException {
        String methodName = "getCharacterStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        RDMClobReader reader = null;
        try {
            // Converts to a 0-based offset. With a size of 10, pos 8 and len 3 cover offsets 7 to
            // 9 and pass, while len 4 is rejected.
            pos--;
            if (pos < 0 || len < 0 || pos + len > clobHandler.size()) {
                throw createSQLException(methodName, RDMClob.invalidParameter);
            }
            reader = new RDMClobReader(clobHandler, pos, len);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, reader);
        return reader;
    }

    /**
     * Returns a part of this Clob
     *
     * @param pos the position in this Clob where to start reading (1-based)
     * @param len the length of the string to be read (>= 0)
     * @return the string
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public String getSubString(long pos, int len) throws SQLException {
        String methodName = "getSubString"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        String result = null;
        try {
            // Same bounds rule as getCharacterStream(long, long).
            pos--;
            if (pos < 0 || len < 0 || pos + len > clobHandler.size()) {
                throw createSQLException(methodName, RDMClob.invalidParameter);
            }
            // Exactly len characters are requested. len 0 passes the check for any pos up to size
            // + 1.
            char[] resultBuffer = new char[len];
            clobHandler.read(pos, resultBuffer, 0, len);
            result = String.valueOf(resultBuffer);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * Returns the length of the clob as a long
     *
     * @return the length
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public long length() throws SQLException {
        String methodName = "length"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        long size = -1;
        try {
            size = clobHandler.size();
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, size);
        return size;
    }

    /**
     * Returns the position where another clob first occurs in this clob
     *
     * @param clob the clob to search for
     * @param start the search starts at this position
     * @return -1 for not found, else the position (first is 1)
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public long position(Clob clob, long start) throws SQLException {
        String methodName = "position"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        // start must be at least 1. A null clob is rejected here.
        if (start < 1 || clob == null) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }
        try {
            long size = clobHandler.size();
            // Last 0-based start at which the searched Clob still fits. A negative value skips the
            // loop and returns -1. Each clob.length() call goes back to the other Clob.
            long range = size - clob.length();
            // first piece of the search clob
            char[] head = clob.getSubString(1, (int) Math.min(RDMClob.PARTLENGTH, clob.length())).toCharArray();
            long offset = -1, i;
            for (long idx = (start - 1); idx <= range; idx++) {
                char[] buffer = null;
                // verify first piece of search clob
                for (i = 0; i < head.length && clobHandler.read(idx + i) == head[(int) i]; i++)
                    ;

                // verify tails of search clob, fetched in parts
                if (i == head.length) {
                    // Runs only for clobs longer than PARTLENGTH, so i starts at 256 and the first
                    // pass fills buffer. A 600-character clob is fetched as 257 to 512, then 513
                    // to 600, again for each start offset whose head matched.
                    for (; i < clob.length(); i++) {
                        if (i % RDMClob.PARTLENGTH == 0) {
                            // getSubString takes 1-based positions, hence i + 1.
                            buffer = clob.getSubString(i + 1,
                                    (int) Math.min(RDMClob.PARTLENGTH, clob.length() - i)).toCharArray();
                        }
                        if (clobHandler.read(idx + i) != buffer[(int) (i % RDMClob.PARTLENGTH)]) {
                            break;
                        }
                    }
                }

                // For a clob of at most PARTLENGTH characters, the head match alone decides.
                if ((i == clob.length())) {
                    logger.exiting(className, methodName, offset = idx + 1);
                    return offset;

                }
            }
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, -1);
        return -1;
    }

    /**
     * Returns the position where another string first occurs in this clob
     *
     * @param s the string to search for
     * @param start the search starts at this position
     * @return -1 for not found, else the position (first is 1)
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public long position(String s, long start) throws SQLException {
        String methodName = "position"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        // start must be at least 1. A null string is rejected here.
        if (start < 1 || s == null) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }
        char[] buffer = s.toCharArray();
        try {
            long size = clobHandler.size();
            // Last 0-based start at which s still fits: size 10 and a 3-character s give 7. An
            // empty s matches at once and returns start when start is at most size + 1.
            long range = size - s.length();
            long offset = -1, i;
            // One handler read per compared character. A match is returned as the 1-based idx + 1.
            for (long idx = (start - 1); idx <= range; idx++) {
                for (i = 0; i < buffer.length
                        && clobHandler.read(idx + i) == buffer[(int) i]; i++)
                    ;
                if (i == buffer.length) {
                    logger.exiting(className, methodName, offset = idx + 1);
                    return offset;

                }

            }
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, -1);
        return -1;
    }

    /**
     * Returns an ascii stream whose data will be written into the clob
     * starting at the specified position.
     *
     * @param position where the data will be placed in the clob (1-based)
     * @return the Stream
     * @throws SQLException if the position is smaller than 1, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public OutputStream setAsciiStream(long position) throws SQLException {
        String methodName = "setAsciiStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        RDMClobOutputStream stream = null;
        // Only the lower bound is checked. The returned stream writes through the same handler.
        position--;
        if (position < 0) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }
        stream = new RDMClobOutputStream(clobHandler, position);
        logger.exiting(className, methodName, stream);
        return stream;
    }

    /**
     * Returns a character stream whose data will be written into the clob
     * starting at the specified position.
     *
     * @param position where the data will be placed in the clob (1-based)
     * @return the Stream
     * @throws SQLException if the position is smaller than 1, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public Writer setCharacterStream(long position) throws SQLException {
        String methodName = "setCharacterStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, "Clob alread freed");
        }
        RDMClobWriter writer = null;
        // Only the lower bound is checked. The writer shares this Clob's handler.
        position--;
        if (position < 0) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }
        writer = new RDMClobWriter(clobHandler, position);
        logger.exiting(className, methodName, writer);
        return writer;
    }

    /**
     * Writes the given Java String to the Clob at the specified position.
     *
     * @param position Position where to write the String
     * @param in String to be written to the Clob
     * @return the number of characters written
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public int setString(long position, String in) throws SQLException {
        // A null string is passed on with length 0 so the full overload reports it as an invalid
        // parameter.
        return setString(position, in, 0, in == null ? 0 : in.length());
    }

    /**
     * Writes <code>length</code> characters of the given Java String, starting
     * at <code>offset</code>, to the Clob at the specified position. Throws an
     * exception if the range does not lie within the string.
     *
     * @param position where the string should be placed in the clob
     * @param in the string, which will be added to the clob
     * @param offset the index of the first character of in to be written
     * @param length the number of characters to be written
     * @return the number characters written
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public int setString(long position, String in, int offset, int length)
            throws SQLException {
        String methodName = "setString"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        position--;
        // position must be at least 1, and offset to offset + length must lie inside in.
        if (position < 0 || in == null || offset < 0 || length < 0
                || offset + length > in.length()) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }
        // Reports the requested length, not a count from the handler.
        int result = length;
        try {
            // Only the chosen slice is copied to a char array and handed to the handler.
            clobHandler.write(position, in.substring(offset, offset + length).toCharArray());
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * Truncates the clob to the given length.
     *
     * @param len the length to which the clob should be truncated
     * @throws SQLException if accessing the Clob failed, or when Clob
     *             already freed
     * @see java.sql.Clob
     */
    public void truncate(long len) throws SQLException {
        String methodName = "truncate"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMClob.clobAlreadyFreed);
        }
        // throw exception on negative length and exit
        if (len < 0) {
            throw createSQLException(methodName, RDMClob.invalidParameter);
        }

        // let the handler truncate the clob
        try {
            clobHandler.truncate(len);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMClob.errorAccessingClob, e);
        }
        logger.exiting(className, methodName);
    }

    /**
     * Returns the exception rather than throwing it, so call sites read throw
     * createSQLException(...). It is logged before being returned.
     */
    private SQLException
            createSQLException(String methodName, String errorMessage) throws SQLException {
        return createSQLException(methodName, errorMessage, null);
    }

    private SQLException
            createSQLException(String methodName, String errorMessage, Throwable e)
                    throws SQLException {
        SQLException se = new SQLException(errorMessage, e);
        logger.throwing(className, methodName, se);
        return se;
    }
}
