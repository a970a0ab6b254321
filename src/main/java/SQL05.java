/*
 * Builds a fresh database with two keyed tables and a table of id pairs that references both,
 * fills them, then prints each pair of strings joined through the pair table. main calls
 * CreateDatabase before any insert, because the tables must exist first. It then reuses one
 * Statement for all inserts and the query. SQL errors are printed, not rethrown, and the finally
 * blocks close what was opened.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Performs a simple query against a join table
 */
public class SQL05
{
    public static void main(String[] args) throws SQLException
    {
        Connection      con = null;
        Statement       stmt = null;
        ResultSet       rSet = null;

       try
       {
           con = DriverManager.getConnection("jdbc:evnotro:rdm://local");
           con.setAutoCommit(true);

           //Create a database with a join tabe
           CreateDatabase(con);

           stmt = con.createStatement();

           // Add some data into the main tables
           for (int i = 1; i < 4; ++i)
           {
               // Ids 1 to 3 go in, so MainTab1 holds (1,'main1 1') through (3,'main1 3'); MainTab2
               // below is filled the same way.
               stmt.executeUpdate("INSERT INTO MainTab1 VALUES " + i + ", 'main1 " + i + "'");
           }
           for (int i = 1; i < 4; ++i)
           {
               stmt.executeUpdate("INSERT INTO MainTab2 VALUES " + i + ", 'main2 " + i + "'");
           }

           // Add some data into the join table
           for (int i = 1; i < 4; ++i)
           {
               // The nested loops insert all nine pairs from (1,1) to (3,3), so each MainTab1 id
               // is linked to every MainTab2 id.
               for (int j = 1; j < 4; ++j)
               {
                   stmt.executeUpdate("INSERT INTO IntTab VALUES " + i + ", " + j);
               }
           }

           System.out.println("From MainTab1 to MainTab2");
           // The join gives one row per IntTab row, so nine lines print, for example "main1 2 --
           // main2 3".
           rSet = stmt.executeQuery("SELECT m1.str, m2.str FROM MainTab1 m1, MainTab2 m2, IntTab WHERE m1.id = IntTab.id1 AND m2.id = IntTab.id2");
           while (rSet.next())
           {
               System.out.println(rSet.getString(1) + " -- " + rSet.getString(2));
           }
           
       }
       catch (SQLException sqlEx)
       {
           sqlEx.printStackTrace();
       }
       finally
       {
           // Closed in the reverse order of creation.
           if (rSet != null)
               rSet.close();

           if (stmt != null)
               stmt.close();

           if (con != null)
               con.close();
       }

    }

    private static void CreateDatabase(Connection con) throws SQLException
    {
        Statement s = null;

        try
        {
            s = con.createStatement();

            try
            {
                // Dropped first so a rerun starts from an empty database.
                s.executeUpdate("DROP DATABASE SQL05");
            }
            catch (SQLException sqlEx)
            {
                /* Ignore because database might not exist */ 
            }

            s.execute("CREATE DATABASE SQL05");

            s.execute("CREATE TABLE MainTab1 (id INTEGER PRIMARY KEY, str CHAR(30))");
            s.execute("CREATE TABLE MainTab2 (id INTEGER PRIMARY KEY, str CHAR(30))");
            // Created last because its columns reference the two main tables.
            s.execute("CREATE TABLE IntTab (id1 INTEGER REFERENCES MainTab1(id), id2 INTEGER REFERENCES MainTab2(id))");

            con.commit();

            s.close();
            // Cleared so the finally block does not close it a second time.
            s = null;
        }

        catch (SQLException sqlEx)
        {
            sqlEx.printStackTrace();
        }
        finally
        {
            // Closed here when a step above failed before the close.
            if (s != null)
                s.close();
        }
    }
}
