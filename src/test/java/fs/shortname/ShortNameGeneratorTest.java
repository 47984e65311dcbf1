/*
 * Checks short-name generation against a list of existing entries, and the on-disk form of one
 * short name: when the name starts with å, the first byte written is 0x05, while the display name
 * keeps the å.
 */
package fs.shortname;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShortNameGeneratorTest {

    @Test
    public void generatesEightDotThreeNamesPastCollisions() {
        List<ShortName> directory = new ArrayList<>();
        ShortName first = ShortNameGenerator.generate("my document.html", directory);
        assertEquals("MY0000~0.HTM", first.getDisplayName());
        directory.add(first);
        // The first short name is now in the list, so this one, with the same MY stem and HTM
        // extension, gets 0001 instead of 0000.
        assertEquals("MY0001~0.HTM", ShortNameGenerator.generate("My Documents.htm", directory).getDisplayName());
        // The + in the long name comes out as _ in the short name.
        assertEquals("A_0000~0.TXT", ShortNameGenerator.generate("a+b.txt", directory).getDisplayName());
    }

    @Test
    public void leadingE5IsStoredAs05() {
        ShortName name = new ShortName("\u00E5BC", "TXT");
        ByteBuffer raw = ByteBuffer.allocate(11);
        name.write(raw);
        // 0xE5 as the first byte marks a deleted entry, so it is kept as 0x05.
        assertEquals(0x05, raw.get(0));
        assertEquals("\u00E5BC.TXT", name.getDisplayName());
    }
}
