package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One emulator the user has set up: its name, the command, the command line parameters (which may
 * hold macros) and the working directory.
 */
public class EmulatorConfig
{
	public String name = "";
	public String command = "";
	public String arguments = "";
	public String workingDir = "";

	/**
	 * MACROS[i] is replaced by values[i] built in launch, so both arrays must keep the same order.
	 */
	private static final String[] MACROS =
		{ "${JAR_NAME}", "${JAD_NAME}", "${JAR_FILE}", "${JAD_FILE}", "${BOOKLET_DIR}" };

	public EmulatorConfig()
	{
	}

	/**
	 * Copies all four settings, so editing the copy leaves the source unchanged.
	 */
	public EmulatorConfig(EmulatorConfig source)
	{
		name = source.name;
		command = source.command;
		arguments = source.arguments;
		workingDir = source.workingDir;
	}

	public String toString()
	{
		return name;
	}

	/**
	 * Starts the command with the macros of its parameters replaced by the booklet's names and
	 * paths. Parameters are split at white space before the macros are replaced, so a path with
	 * spaces stays one parameter.
	 * @return the started process, or null when it can not be started
	 */
	public Process launch(Booklet booklet)
	{
		BookletSettings settings = booklet.getBookletOptions();
		String[] values = { settings.getJarName(), settings.getJadName(),
			booklet.getOutDir() + File.separator + settings.getJarName(),
			booklet.getOutDir() + File.separator + settings.getJadName(), booklet.getFolder() };
		Vector line = new Vector(8);
		line.add(command);
		// Quotes are not recognised: "a b" is still split into two parameters, with the quotes
		// kept.
		StringTokenizer tokenizer = new StringTokenizer(arguments);
		while (tokenizer.hasMoreTokens())
		{
			String argument = tokenizer.nextToken();
			for (int i = 0; i < MACROS.length; i++)
				argument = argument.replace(MACROS[i], values[i]);
			line.add(argument);
		}
		try
		{
			// The child process uses this program's standard input, output and error.
			ProcessBuilder builder = new ProcessBuilder(line).inheritIO();
			// With an empty working directory, the process starts in this program's current
			// directory.
			if (workingDir.length() > 0)
				builder.directory(new File(workingDir));
			return builder.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
