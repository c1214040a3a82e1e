/*
 * Checks that launching the emulator fills the project's JAD and JAR names, their paths and the
 * booklet folder into the configured argument template. The launched script logs its arguments to
 * the working folder. A command that cannot start yields no process.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starting an emulator on the generated MIDlet, through the stand-in emulator of stubs/.
 */
public class EmulatorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theEmulatorGetsTheProjectsNamesAndPaths() throws Exception
	{
		Booklet b = Fixtures.shop(tmp.newFolder("my shop"));
		// The MIDlet is generated first so that booklet.jar and booklet.jad exist in the output
		// folder when the script runs.
		new MidletGenerator(b).generate();
		File work = tmp.newFolder("emulator");
		EmulatorConfig config = new EmulatorConfig();
		config.command = new File("stubs/emulator.sh").getAbsolutePath();
		config.arguments = "-jad ${JAD_FILE} ${JAR_NAME}  ${JAD_NAME} -jar=${JAR_FILE} ${BOOKLET_DIR}";
		config.workingDir = work.getPath();
		Process p = config.launch(b);
		assertEquals(0, p.waitFor());
		List<String> log = Files.readAllLines(new File(work, "emulator.log").toPath());
		String out = b.getOutDir() + File.separator;
		assertEquals("emulator stand-in: arguments: -jad " + out + "booklet.jad booklet.jar booklet.jad -jar=" + out
			+ "booklet.jar " + b.getFolder(), log.get(0));
		// The script's last log line must start with "jar OK: ", its report on the generated jar.
		// The whole log becomes the failure message.
		assertTrue(log.toString(), log.get(log.size() - 1).startsWith("jar OK: "));
	}

	@Test
	public void aCommandThatCanNotStartGivesNoProcess() throws Exception
	{
		EmulatorConfig config = new EmulatorConfig();
		config.command = new File(tmp.getRoot(), "no-such-emulator").getPath();
		// launch returns null instead of throwing when the command file does not exist.
		assertNull(config.launch(Fixtures.shop(tmp.getRoot())));
	}
}
