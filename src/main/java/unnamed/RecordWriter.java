package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class RecordWriter extends ByteArrayOutputStream {

  private int storeId;
  private int maxSize;
  private StringTable stringIndex;
  private FileIndex imageIndex;
  private DataOutputStream dataOut;

  private RecordWriter(int maxSize) {
    // One sixteenth of extra capacity, because the last record can run past maxSize.
    super(maxSize + maxSize / 16);
    this.maxSize = maxSize;
  }

  public static RecordWriter create(int id, int maxSize, Enumeration records, StringTable stringTable, FileIndex imageIndex) {
    RecordWriter writer = new RecordWriter(maxSize);
    writer.storeId = id;
    writer.stringIndex = stringTable;
    writer.imageIndex = imageIndex;
    writer.writeRecords(records);
    return writer;
  }

  private void writeRecords(Enumeration records) {
    dataOut = new DataOutputStream(this);
    // The limit is checked before each record, so output can exceed maxSize by up to one record.
    while (records.hasMoreElements() && count < maxSize) {
      RecordSet record = (RecordSet) records.nextElement();
      writeRecord(record);
    }
  }

  /**
   * Format of a serialized record:
   * 2 bytes: length of the data following these two bytes
   * 1 byte: index of the template
   * for each non-empty field: 1 byte field position, then the value depending on its type:
   * 1 - an int, 2 - a UTF string (omitted when empty),
   * 4 - a short index into the string table, 8 - a short index into the image index
   * The record id becomes (storeId << 16) | offset of the record.
   */
  private void writeRecord(RecordSet record) {
    int oldCount = count;
    // Two bytes are reserved for the length, which is filled in once the record is written.
    count += 2;
    write(record.getTemplate().getPosition() & 0xFF);
    Vector fields = record.getFields();
    for (int i = 0; i < fields.size(); i++) {
      FieldValue value = (FieldValue) fields.elementAt(i);
      if (value.isEmpty()) {
        continue;
      }
      try {
        int fieldIndex = value.getDescriptor().getPosition();
        dataOut.writeByte(fieldIndex & 0xFF);
        switch (value.getType()) {
          case 1:
            dataOut.writeInt(value.getInt());
            break;
          case 2:
            String text = value.getText();
            // When the text is empty, only the position byte is written.
            if (text != null && !"".equals(text)) {
              dataOut.writeUTF(text);
            }
            break;
          case 4:
            dataOut.writeShort(stringIndex.indexOf(value.getText()));
            break;
          case 8:
            dataOut.writeShort(imageIndex.markVisited(value.getText()));
            break;
        }
      } catch (IOException e) {
        System.out.println("Exception while storing record");
        e.printStackTrace();
      }
    }
    // The size excludes the 2-byte prefix and is stored big-endian. For example, the template byte
    // plus one int field (1 + 1 + 4) gives 6, written as 0x00 0x06. Sizes above 65535 do not fit.
    int size = count - oldCount - 2;
    buf[oldCount] = (byte) ((size >>> 8) & 0xFF);
    buf[oldCount + 1] = (byte) (size & 0xFF);
    // For example, storeId 3 at offset 10 gives 0x3000A. The offset fits the low 16 bits only
    // below 65536.
    record.setId((storeId << 16) | oldCount);
  }

  public void saveTo(DataFileWriter dataFile) throws IOException {
    String name = MidletGenerator.intToString(storeId);
    try {
      dataFile.addEntry(name);
      writeTo(dataFile.getJarStream());
    } catch (IOException e) {
      System.out.println("Error while storing to jar datafile #" + storeId);
      e.printStackTrace();
      throw e;
    }
  }
}
