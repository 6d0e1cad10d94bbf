package de.pritevik.minecraft.bukkit.guildawards.dao;

import com.mysql.jdbc.Connection;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwardsLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Stack;

/**
 * Stack of cleanup actions for resources used in MySQL communication.
 */
public class CompensationStack
{
	
	/**
	 * Entries run last-in first-out. A result set pushed after its statement is closed before that
	 * statement.
	 */
	private final transient Stack<Compensation> compensations;
	private final transient GuildAwardsLogger logger;
	
	/**
	 * Create a new compensation stack for exception management. 
	 * 
	 * @param logger The logger to write all logging information to.
	 */
	public CompensationStack(GuildAwardsLogger logger)
	{
		this.compensations = new Stack<>();
		this.logger = logger;
	}
	
	/**
	 * Push a new compensation. The connection itself is left open.
	 * 
	 * @param connection The MySQL connection in need of a compensation.
	 */
	public void pushCompensation(Connection connection)
	{
        // This entry does nothing. Closing here would close the connection that MySqlProvider
        // caches for later getConnection() calls.
        compensations.push(new Compensation() {
            @Override
            public void compensate() throws CompensationException {
            }
        });
	}
	
	/**
	 * Push a new compensation.
	 * 
	 * @param st The statement in need of a compensation.
	 */
	public void pushCompensation(Statement st)
	{
        compensations.push(new Compensation() {
            @Override
            public void compensate() throws CompensationException
            {
                // A null statement is skipped without error.
                if(st != null) {
                    try {
                        st.close();
                    } catch (SQLException e) {
                        throw new CompensationException(e);
                    }
                }
            }
        });
	}
	
	/**
	 * Push a new compensation.
	 * 
	 * @param result The result set in need of a compensation.
	 */
	public void pushCompensation(ResultSet result)
	{
        compensations.push(new Compensation() {
            @Override
            public void compensate() throws CompensationException
            {
                if(result != null) {
                    try {
                        result.close();
                    } catch (SQLException e) {
                        throw new CompensationException(e);
                    }
                }
            }
        });
	}
	
	/**
	 * Execute all compensations in the stack.
	 * 
	 * @param statusCodeLocation The current program status code location, used in logging.
	 */
	public void compensate(String statusCodeLocation)
	{
		// A failed compensation is logged and the loop goes on, so one failed close does not stop
		// the remaining entries.
		while(!compensations.empty())
		{
			try
			{
				compensations.pop().compensate();
			}
			catch(CompensationException e)
			{
				// Example log line: "MySqlProvider.setUp(): CompensationException in compensation
				// stack: " followed by the cause's message.
				logger.logSevere(String.format("%1$s: CompensationException in compensation stack: %2$s", statusCodeLocation, e.getCause().getMessage()));
			}
		}
	}
}
