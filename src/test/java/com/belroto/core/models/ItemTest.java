package com.belroto.core.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    @Test
    public void copyListAppendsSharedVideosAndSkipsNull() {
        Item.Playlist playlist = new Item.Playlist();
        Item.Video first = new Item.Video();
        Item.Video second = new Item.Video();
        playlist.copyList(new ArrayList<>(Arrays.asList(first)));
        playlist.copyList(null);
        playlist.copyList(new ArrayList<>(Arrays.asList(second)));
        assertEquals(2, playlist.getObjects().size());
        assertSame(second, playlist.getObjects().get(1));
    }
}
