package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.BlobHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * JDBC Blob whose bytes live in a BlobHandler. Public positions are 1-based, and each method
 * decrements them to a 0-based offset before checking bounds. After free, every method other than
 * free throws SQLException with the "already freed" message.
 */
public class RDMBlob implements Blob {

    /**
     * Set once by free and never cleared, so a freed Blob cannot be used again.
     */
    private boolean freed = false;
    private BlobHandler blobHandler;
    private Logger logger;
    private static final String className = "RDMBlob";
    private static final String blobAlreadyFreed = "Blob already freed"; //$NON-NLS-1$
    private static final String invalidParameter = "invalid parameter"; //$NON-NLS-1$
    private static final String errorAccessingBlob = "error accessing Blob"; //$NON-NLS-1$

    /**
     * Chunk size, in bytes, for fetching a Blob search pattern in position(Blob, long). At most
     * this many pattern bytes are held at once.
     */
    private static final int PARTLENGTH = 256;

    /*
     * Creates empty blob
     */
    public RDMBlob() {
        blobHandler = new BlobHandler();
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    /*
     * Creates blob from byte array
     */
    public RDMBlob(byte[] bytes) throws SQLException {
        try {
            blobHandler = new BlobHandler(bytes);
        } catch (IOException e) {
            throw new SQLException(errorAccessingBlob, e);
        }
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    /*
     * Creates blob from input stream
     */
    public RDMBlob(InputStream iStream) throws SQLException {
        try {
            blobHandler = new BlobHandler(iStream);
        } catch (IOException e) {
            throw new SQLException(errorAccessingBlob, e);
        }
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    }

    /*
     * Frees handler
     */
    public void free() throws SQLException {
        String methodName = "free"; //$NON-NLS-1$
        logger.entering(className, methodName);
        // A second call does nothing, so the handler is closed at most once.
        if (!freed) {
            blobHandler.close();
            freed = true;
        }
        logger.exiting(className, methodName);
    }

    /**
     * Returns an input stream that reads the data of the BLOB value referred
     * to by this Blob object, starting at the first byte. The stream reads
     * through the same handler as this <code>Blob</code> object.
     *
     * @return an <code>InputStream</code> object containing this BLOB data
     * @throws java.sql.SQLException
     */
    public InputStream getBinaryStream() throws SQLException {
        String methodName = "getBinaryStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        RDMBlobInputStream stream = null;
        try {
            // The stream records the handler's size at this moment for available and skip.
            stream = new RDMBlobInputStream(blobHandler);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, stream);
        return stream;
    }

    /**
     * Returns an InputStream object that contains a partial Blob value,
     * starting with the byte specified by pos, which is length bytes in length.
     *
     * @param pos the ordinal position of the first byte in the BLOB value to
     * be extracted; the first byte is at position 1
     * @param length the number of consecutive bytes to be copied; the value
     * for length must be 0 or greater
     * @return an <code>InputStream</code> through which the partial BLOB
     * value can be read.
     * @throws java.sql.SQLException
     */
    public InputStream getBinaryStream(long pos, long length)
            throws SQLException {
        String methodName = "getBinaryStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        RDMBlobInputStream stream = null;
        try {
            // Converts to a 0-based offset. With a size of 10, pos 8 and length 3 cover offsets 7
            // to 9 and pass, while length 4 is rejected.
            pos--;
            if (pos < 0 || length < 0 || pos + length > blobHandler.size()) {
                throw createSQLException(methodName, RDMBlob.invalidParameter);
            }
            stream = new RDMBlobInputStream(blobHandler, pos, length);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, stream);
        return stream;
    }

    /**
     * Returns as an array of bytes part or all of the BLOB value that this
     * Blob object designates.
     *
     * @param pos the ordinal position of the first byte in the <code>SQL
     * BLOB</code> value to be extracted; the first byte is at position 1
     * @param length the number of consecutive bytes to be copied; the value
     * for length must be 0 or greater
     * @return the requested bytes
     * @throws java.sql.SQLException
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        String methodName = "getBytes"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        byte[] result = null;
        try {
            long size = blobHandler.size();
            // Same 1-based to 0-based conversion and bounds rule as getBinaryStream(long, long).
            // Pos 1 with length 0 passes the check even on an empty Blob.
            pos--;
            if (pos < 0 || length < 0 || pos + length > size) {
                throw createSQLException(methodName, RDMBlob.invalidParameter);
            }
            if (length > size - pos) {
                length = (int) (size - pos);
            }
            result = new byte[length];
            blobHandler.read(pos, result, 0, length);

        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * <p>
     * Returns the number of bytes in the <code>BLOB</code> value designated
     * by this <code>Blob</code> object.
     * </p>
     *
     * @return length of the <code>BLOB</code> in bytes
     * @throws java.sql.SQLException
     */
    public long length() throws SQLException {
        String methodName = "length"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        long size = -1;

        try {
            size = blobHandler.size();
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, size);
        return size;
    }

    /**
     * Determines the byte position at which the specified byte <code>pattern</code>
     * begins within the <code>BLOB</code> value that this <code>Blob</code> object
     * represents. The search begins at position <code>start</code> The
     * byte position returned is in the range -1 (pattern not found) or >0.
     *
     * @param pattern the byte array for which to search
     * @param startPos the position at which to begin searching; the first
     * position is 1.
     * @return Position at which pattern begins or -1 if th pattern has not been found.
     * @throws java.sql.SQLException
     */
    public long position(byte[] pattern, long startPos) throws SQLException {
        String methodName = "position"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        // startPos must be at least 1. A null pattern is rejected here rather than failing later
        // with NullPointerException.
        if (startPos < 1 || pattern == null) {
            throw createSQLException(methodName, RDMBlob.invalidParameter);
        }
        try {
            long size = blobHandler.size();
            // Last 0-based start at which the pattern still fits: size 10 and a 3-byte pattern
            // give 7. If the pattern is longer than the Blob, this is negative, the loop never
            // runs and -1 is returned.
            long range = size - pattern.length;
            long offset = -1, i;
            // Plain scan from each start offset, with one handler read per compared byte. An empty
            // pattern matches at once and returns startPos when startPos is at most size + 1.
            for (long idx = startPos - 1; idx <= range; idx++) {
                for (i = 0; i < pattern.length && (byte) blobHandler.read(idx + i) == pattern[(int) i]; i++)
                    ;
                if (i == pattern.length) {
                    // The 0-based offset is turned back into a 1-based position while logging.
                    logger.exiting(className, methodName, offset = idx + 1);
                    return offset;

                }
            }
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, -1);
        return -1;
    }

    /**
     * Determines the byte position at which the specified <code>Blob</code>
     * pattern begins within the <code>BLOB</code> value that this
     * <code>Blob</code> object represents. The search for pattern begins at
     * position <code>start</code>.
     *
     * @param pattern the <code>Blob</code> object designating the BLOB
     * value for which to search
     * @param startPos the position in the BLOB value at which to begin
     * searching; the first position is 1
     * @return the position at which the pattern appears, else -1. The first
     * position is 1.
     * @throws java.sql.SQLException
     */
    public long position(Blob pattern, long startPos) throws SQLException {
        String methodName = "position"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        if (startPos < 1 || pattern == null) {
            throw createSQLException(methodName, RDMBlob.invalidParameter);
        }
        try {
            long size = blobHandler.size();
            // Same fit rule as the byte-array overload. Each pattern.length() call goes back to
            // the pattern Blob.
            long range = size - pattern.length();
            // first piece of the search pattern
            byte[] head = pattern.getBytes(1, (int) Math.min(RDMBlob.PARTLENGTH, pattern.length()));
            long offset = -1, i;
            for (long idx = startPos - 1; idx <= range; idx++) {
                byte[] buffer = null;
                // verify first piece of search pattern
                for (i = 0; i < head.length && (byte) blobHandler.read(idx + i) == head[(int) i]; i++)
                    ;

                // verify tails of search pattern, fetched in parts
                if (i == head.length) {
                    // Runs only for patterns longer than PARTLENGTH, so i starts at 256 and the
                    // first pass fills buffer. A 600-byte pattern is fetched as bytes 257 to 512,
                    // then 513 to 600, again for every start offset whose head matched.
                    for (; i < pattern.length(); i++) {
                        if (i % RDMBlob.PARTLENGTH == 0) {
                            // getBytes takes 1-based positions, hence i + 1.
                            buffer = pattern.getBytes(i + 1,
                                    (int) Math.min(RDMBlob.PARTLENGTH, pattern.length() - i));
                        }
                        if ((byte) blobHandler.read(idx + i) != buffer[(int) (i % RDMBlob.PARTLENGTH)]) {
                            break;
                        }
                    }
                }

                // For a pattern no longer than PARTLENGTH, the tail loop does not run and the head
                // match alone decides.
                if (i == pattern.length()) {
                    logger.exiting(className, methodName, offset = idx + 1);
                    return offset;

                }
            }
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, Integer.valueOf(-1));
        return -1;
    }

    /**
     * <p>
     * Retrieves a stream to be used to write bytes to this <code>blob
     * </code> object that represents starting at position <code>pos</code>
     * </p>
     *
     * @param pos the position in the <code>Blob</code> value at which to
     * begin writing; the first position is 1
     * @return a <code>java.io.OutputStream</code> object to which data can
     * be written
     * @throws java.sql.SQLException if called on freed Blob
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        String methodName = "setBinaryStream"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        RDMBlobOutputStream stream = null;
        // Only the lower bound is checked; nothing is written until the stream is used.
        pos--;
        if (pos < 0) {
            throw createSQLException(methodName, RDMBlob.invalidParameter);
        }
        // The stream writes through the same handler, so its writes change this Blob.
        stream = new RDMBlobOutputStream(blobHandler, pos);
        logger.exiting(className, methodName, stream);
        return stream;
    }

    /**
     * <p>
     * Writes the given array of bytes to this <code>blob</code> object
     * starting at position <code>pos</code> .
     * </p>
     *
     * @param pos the position in the blob object at which to start writing
     * @param bytes the array of bytes to be written to the <code>BLOB</code>
     * starting at the position <code>pos</code>
     * @return the number of bytes written
     * @throws java.sql.SQLException
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        // A null array is passed on with length 0 so the full overload reports it as an invalid
        // parameter.
        return setBytes(pos, bytes, 0, bytes == null ? 0 : bytes.length);
    }

    /**
     * <p>
     * Writes all or part of the given array of bytes to this <code>blob
     * </code> object and returns the number of bytes written. Identical to:
     * </p>
     *
     * <pre>
     * java.io.OutputStream stream = blob.setBinaryStream(startPosition);
     * stream.write(bytes, offset, len);
     * </pre>
     *
     * @param pos the position in the BLOB object at which to start writing
     * @param bytes the array of bytes to be written to the BLOB value that
     * this <code>Blob</code> object represents
     * @param offset the offset into the array <code>bytes</code> at which
     * to start reading the bytes to be set
     * @param len the number of bytes to be written to the <code>BLOB</code>
     * value from the array of bytes <code>bytes</code>
     * @return the number of bytes written
     * @throws java.sql.SQLException
     */
    public int setBytes(long pos, byte[] bytes, int offset, int len)
            throws SQLException {
        String methodName = "setBytes"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        pos--;
        // pos must be at least 1, and offset to offset + len must lie inside bytes.
        if (pos < 0 || bytes == null || offset < 0 || len < 0
            || offset + len > bytes.length) {
            throw createSQLException(methodName, RDMBlob.invalidParameter);
        }
        // Reports the requested length; the count is not taken from the handler.
        int result = len;
        try {
            blobHandler.write(pos, bytes, offset, len);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName, result);
        return result;
    }

    /**
     * Truncate the BLOB value contained in this object.
     *
     * @param len The requested length of the truncated BLOB value (in bytes)
     * @throws java.sql.SQLException
     */
    public void truncate(long len) throws SQLException {
        String methodName = "truncate"; //$NON-NLS-1$
        logger.entering(className, methodName);
        if (freed) {
            throw createSQLException(methodName, RDMBlob.blobAlreadyFreed);
        }
        // throw exception on negative length and exit
        if (len < 0) {
            throw createSQLException(methodName, RDMBlob.invalidParameter);
        }

        // let the handler truncate the blob
        try {
            blobHandler.truncate(len);
        } catch (IOException e) {
            throw createSQLException(methodName, RDMBlob.errorAccessingBlob, e);
        }
        logger.exiting(className, methodName);
    }

    /**
     * Returns the exception instead of throwing it, so call sites read throw
     * createSQLException(...) and the compiler sees the method end there. The exception is logged
     * before it is returned.
     */
    private SQLException createSQLException(String methodName,
            String errorMessage) throws SQLException {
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
