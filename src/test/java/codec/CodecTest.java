package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CodecTest {
  private static final byte[] BAD = {(byte) 0xC3};

  @Test
  public void decodesBytesAndKeepsOnlyValidUtf8AsString() {
    LazyStringList list = new LazyStringList(new ArrayList<>(Arrays.asList("a",
        ByteString.copyFromUtf8("é"), ByteString.copyFrom(BAD), "ok".getBytes(StandardCharsets.UTF_8), BAD)));
    assertEquals(Arrays.asList("a", "é", "\uFFFD", "ok", "\uFFFD"), list);
    assertEquals("é", list.getRawItem(1));
    assertTrue(list.getRawItem(2) instanceof ByteString);
    assertEquals("ok", list.getRawItem(3));
    assertSame(BAD, list.getRawItem(4));
    assertEquals("", LazyStringList.asString(ByteString.EMPTY));

    // A StringList source hands over its raw elements undecoded.
    LazyStringList other = new LazyStringList();
    other.addAll(list);
    assertTrue(other.getRawItem(2) instanceof ByteString);
  }

  @Test
  public void copiesViewsAndLocks() {
    LazyStringList list = new LazyStringList();
    list.add("a");
    list.add(ByteString.copyFromUtf8("b"));
    List<String> copy = list.mutableCopyWithCapacity(5);
    copy.add("c");
    assertEquals(Arrays.asList("a", "b", "c"), copy);
    assertEquals(2, list.size());
    try {
      list.mutableCopyWithCapacity(1);
      fail();
    } catch (IllegalArgumentException expected) {
    }
    StringList view = list.getUnmodifiableView();
    list.remove(0);
    assertEquals(Arrays.asList("b"), view);
    assertThrows(() -> view.add(ByteString.EMPTY));
    assertThrows(() -> view.add("x"));

    list.makeImmutable();
    assertSame(list, list.getUnmodifiableView());
    assertEquals("b", list.get(0));
    assertThrows(() -> list.add("x"));
    assertThrows(() -> list.set(0, "x"));
    assertThrows(list::clear);
  }

  @Test
  public void decodesFlagsFromOneOrMoreChars() {
    MessageInfo one = new MessageInfo(null, "\u0003rest", null);
    assertEquals(3, one.flags);
    assertTrue(one.isProto2Syntax());
    assertEquals(1, one.getEncodingWidth());

    // 13 bits per char from 0xD800 up: 5 | 1 << 13, then 1 | 0 << 13 | 2 << 26.
    MessageInfo two = new MessageInfo(null, "\uE005\u0001", null);
    assertEquals(8197, two.flags);
    MessageInfo three = new MessageInfo(null, "\uE001\uE000\u0002", null);
    assertEquals(1 | 2 << 26, three.flags);
    assertFalse(three.isProto2Syntax());
    assertEquals(1, three.getEncodingWidth());
    assertEquals(2, new MessageInfo(null, "\u0002", null).getEncodingWidth());
  }

  @Test
  public void cachedProviderBuildsOnce() {
    CachedProvider provider = new CachedProvider();
    assertSame(provider.get(), provider.get());
  }

  private static void assertThrows(Runnable write) {
    try {
      write.run();
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }
}
