/*
 * STAND-IN FOR THE RDM ENGINE'S SQL SERVER, not the engine itself (see the README, "The engine
 * stand-in"). main([port [docroot]]), port 21555 and the current folder by default. Listens on the
 * loopback address only, a thread per client, and answers the driver's RPC requests (util/RPC:
 * the function ID ended by CR LF, then big-endian fields) by calling StubEngine.
 */
package com.evnotro.rdm.sql;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

public class StubServer implements Runnable {

    private final ServerSocket server;
    private final String docroot;

    public StubServer(int port, String docroot) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.docroot = docroot;
    }

    /** The port it listens on (useful when started on port 0). */
    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 21555;
        StubServer s = new StubServer(port, args.length > 1 ? args[1] : "");
        System.out.println("engine stand-in listening on " + s.server.getInetAddress().getHostAddress() + ":" + s.getPort());
        s.run();
    }

    /** Accepts clients until closed, each on a thread of its own. */
    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            String id;
            while ((id = readID(in)) != null) {
                answer(id, in, out);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readID(DataInputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) return null;
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String str(DataInputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        bytes(out, (s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    private static void bytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static short clamp(int v) {
        return (short) Math.min(v, Short.MAX_VALUE);
    }

    private void answer(String id, DataInputStream in, DataOutputStream out) throws IOException {
        long h;
        int rc;
        switch (id) {
        case "RSQL AllocConn":
            out.writeInt(0);
            out.writeLong(StubEngine.allocConn(docroot));
            return;
        case "RSQL FreeConn": out.writeInt(StubEngine.freeConn(in.readLong())); return;
        case "RSQL Disconnect": out.writeInt(StubEngine.disconnect(in.readLong())); return;
        case "RSQL SetDBNames":
            h = in.readLong();
            String names = str(in);
            out.writeInt(StubEngine.setDBNames(h, names, str(in)));
            return;
        case "RSQL SetOpenMode": h = in.readLong(); out.writeInt(StubEngine.setOpenMode(h, str(in))); return;
        case "RSQL Connect": h = in.readLong(); str(in); out.writeInt(StubEngine.connect(h)); return;
        case "RSQL SetAutoCommit": h = in.readLong(); out.writeInt(StubEngine.setAutoCommit(h, in.readShort() != 0)); return;
        case "RSQL SetReadOnlyTrmode": h = in.readLong(); out.writeInt(StubEngine.keep(h, "read only transactions", in.readShort() != 0)); return;
        case "RSQL SetDateFormat": h = in.readLong(); out.writeInt(StubEngine.keep(h, "date format", in.readShort())); return;
        case "RSQL SetDateSeparator": h = in.readLong(); out.writeInt(StubEngine.keep(h, "date separator", (char) in.readByte())); return;
        case "RSQL SetTimeout": h = in.readLong(); out.writeInt(StubEngine.keep(h, "lock timeout", in.readInt())); return;
        case "RSQL TransStatus":
            rc = StubEngine.transStatus(in.readLong());
            out.writeInt(rc < 0 ? rc : 0);
            if (rc >= 0) out.writeShort(rc);
            return;
        case "RSQL Transact": {
            h = in.readLong();
            short op = in.readShort();
            in.readShort();
            out.writeInt(StubEngine.transact(h, op, str(in)));
            return;
        }
        case "RSQL GetErrorMsgEx": {
            RSQLError e = StubEngine.errorMsgEx(in.readInt());
            if (e == null) e = StubEngine.errorMsgEx(-2);
            str(out, e.getErrCode());
            str(out, e.getSQLState());
            str(out, e.getErrString());
            return;
        }
        case "RSQL GetErrorInfo": {
            StubEngine.Handle x = StubEngine.get(in.readLong());
            in.readShort();
            out.writeInt(x == null ? -5 : x.code);
            str(out, x == null ? "invalid handle" : x.text);
            return;
        }
        case "RSQL AllocStmt":
            h = StubEngine.allocStmt(in.readLong());
            out.writeInt(h < 0 ? -5 : 0);
            if (h >= 0) out.writeLong(h);
            return;
        case "RSQL Prepare": case "RSQL ExecDirect": {
            h = in.readLong();
            String sql = str(in);
            rc = id.equals("RSQL Prepare") ? StubEngine.prepare(h, sql) : StubEngine.execDirect(h, sql);
            out.writeInt(rc);
            if (rc == 0 || rc == 1) {
                StubEngine.Stmt s = StubEngine.stmt(h);
                out.writeShort(s.type);
                out.writeShort(s.nparams);
                out.writeShort(s.ncols);
            }
            return;
        }
        case "RSQL Execute": {
            h = in.readLong();
            Object[] values = new Object[in.readShort()];
            for (int i = 0; i < values.length; ++i) values[i] = param(in);
            out.writeInt(StubEngine.execute(h, values));
            return;
        }
        case "RSQL ParamData":
            h = in.readLong();
            rc = StubEngine.paramData(h);
            out.writeInt(rc);
            if (rc == -4) out.writeShort(StubEngine.stmt(h).nextParam);
            return;
        case "RSQL PutData":
            h = in.readLong();
            in.readShort();
            out.writeInt(StubEngine.putData(h, bytes(in)));
            return;
        case "RSQL GetRowCount": {
            StubEngine.Stmt s = StubEngine.stmt(in.readLong());
            out.writeInt(s == null ? -5 : 0);
            if (s != null) out.writeLong(s.rows);
            return;
        }
        case "RSQL MoreResults":
            h = in.readLong();
            rc = StubEngine.moreResults(h);
            out.writeInt(rc);
            if (rc == 0) {
                out.writeShort(StubEngine.stmt(h).type);
                out.writeShort(StubEngine.stmt(h).ncols);
            }
            return;
        case "RSQL GetParamDescr": {
            h = in.readLong();
            int[] d = StubEngine.paramDescr(h, in.readShort());
            out.writeInt(d == null ? codeOf(h) : 0);
            if (d != null) {
                out.writeShort(d[0]);
                out.writeInt(d[1]);
                out.writeShort(d[2]);
            }
            return;
        }
        case "RSQL GetParamName": {
            h = in.readLong();
            String name = StubEngine.paramName(h, in.readShort());
            out.writeInt("".equals(name) ? codeOf(h) : 0);
            if (!"".equals(name)) str(out, name);
            return;
        }
        case "RSQL CloseStmt": out.writeInt(StubEngine.closeStmt(in.readLong())); return;
        case "RSQL FreeStmt": out.writeInt(StubEngine.freeStmt(in.readLong())); return;
        case "RSQL Fetch":
            h = in.readLong();
            rc = StubEngine.fetch(h);
            out.writeInt(rc);
            if (rc == 0) row(StubEngine.stmt(h), out);
            return;
        case "RSQL GetData": {
            h = in.readLong();
            short col = in.readShort();
            byte[] chunk = StubEngine.getData(h, col, in.readInt(), StandardCharsets.UTF_8);
            if (chunk == null) out.writeInt(codeOf(h));
            else if (chunk.length == 0) out.writeInt(-1);
            else {
                out.writeInt(0);
                out.writeShort(StubEngine.stmt(h).tags[col - 1]);
                bytes(out, chunk);
            }
            return;
        }
        case "RSQL GetColDescr": {
            h = in.readLong();
            Object[] d = StubEngine.describeCol(h, in.readShort());
            out.writeInt(d == null ? codeOf(h) : 0);
            if (d != null) {
                str(out, (String) d[0]);
                out.writeShort((Short) d[1]);
                out.writeShort(clamp((Integer) d[2]));
                out.writeShort(clamp((Integer) d[3]));
                out.writeShort(clamp((Integer) d[4]));
                out.writeShort((Boolean) d[5] ? 1 : 0);
            }
            return;
        }
        case "RSQL GetTableName": {
            h = in.readLong();
            String[] n = StubEngine.tableName(h, in.readShort());
            out.writeInt(n == null ? codeOf(h) : 0);
            if (n != null) {
                str(out, n[0]);
                str(out, n[1]);
            }
            return;
        }
        default:
            throw new IOException("unknown request " + id);
        }
    }

    private static int codeOf(long h) {
        StubEngine.Handle x = StubEngine.get(h);
        return x == null ? -5 : x.code;
    }

    /** A parameter as RSQLParam.send writes it: its tag, then its value. */
    private static Object param(DataInputStream in) throws IOException {
        short tag = in.readShort();
        switch (tag) {
        case 1: case 2: case 3: case 4: return str(in);
        case 5: case 6: return bytes(in);
        case 7: return in.readByte() != 0;
        case 8: return in.readByte();
        case 9: return in.readShort();
        case 10: return in.readInt();
        case 11: return in.readLong();
        case 12: return in.readFloat();
        case 13: case 14: return in.readDouble();
        case 16: return StubEngine.date(in.readInt());
        case 17: return StubEngine.time(in.readInt());
        case 18: int d = in.readInt(); return LocalDateTime.of(StubEngine.date(d), StubEngine.time(in.readInt()));
        case 24: return null;
        default: throw new IOException("unknown parameter tag " + tag);
        }
    }

    /** The fetched row: its column count, then for each column its tag and value. */
    private static void row(StubEngine.Stmt s, DataOutputStream out) throws IOException {
        out.writeShort(s.values.length);
        for (int i = 0; i < s.values.length; ++i) {
            Object v = s.values[i];
            short tag = s.tags[i] == 15 ? 2 : s.tags[i];
            out.writeShort(tag);
            switch (tag) {
            case 1: case 2: case 3: case 4: str(out, (String) v); break;
            case 5: case 6: bytes(out, (byte[]) v); break;
            case 7: out.writeByte((Boolean) v ? 1 : 0); break;
            case 8: out.writeByte(((Number) v).byteValue()); break;
            case 9: out.writeShort(((Number) v).shortValue()); break;
            case 10: out.writeInt(((Number) v).intValue()); break;
            case 11: out.writeLong(((Number) v).longValue()); break;
            case 12: out.writeFloat(((Number) v).floatValue()); break;
            case 13: case 14: out.writeDouble(((Number) v).doubleValue()); break;
            case 16: case 17: out.writeInt((Integer) v); break;
            case 18: out.writeInt(((int[]) v)[0]); out.writeInt(((int[]) v)[1]); break;
            default: break;
            }
        }
    }
}
