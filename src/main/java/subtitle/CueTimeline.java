/*
 * Serves a fixed list of timed cues by time. It keeps a sorted list of every start and end time
 * for finding the next change, and looks up the cues active at a given time. Start and end times
 * are stored in pairs in input order so getCuesAtTime can test each cue, while a sorted copy backs
 * the event index methods.
 */
package subtitle;

import media.text.CueSource;

import util.Assertions;
import util.Util;

import cues.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A representation of a sequence of cues in time. */
final class CueTimeline implements CueSource {

  private final List<TimedCue> cues;
  private final long[] sortedTimes;
  private final long[] interleavedTimes;

  public CueTimeline(List<TimedCue> cues) {
    // Copies the input so later changes to the caller's list do not reach this object.
    this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
    interleavedTimes = new long[cues.size() * 2];
    for (int i = 0; i < cues.size(); i++) {
      TimedCue cue = cues.get(i);
      int startTimeIndex = i * 2;
      interleavedTimes[startTimeIndex] = cue.startTimeUs;
      interleavedTimes[startTimeIndex + 1] = cue.endTimeUs;
    }
    sortedTimes = Arrays.copyOf(interleavedTimes, interleavedTimes.length);
    // Holds two entries per cue with duplicates kept, so getEventTimeCount is twice the cue count.
    Arrays.sort(sortedTimes);
  }

  // CueSource implementation

  @Override
  public int getNextEventIndex(long timeUs) {
    int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
    // A search result past the end means there is no later event time, reported as -1.
    return index < sortedTimes.length ? index : -1;
  }

  @Override
  public long getEventTimeUs(int index) {
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < sortedTimes.length);
    return sortedTimes[index];
  }

  @Override
  public List<Cue> getCuesAtTime(long timeUs) {
    List<Cue> matchingCues = new ArrayList<>();
    List<TimedCue> verticalCues = new ArrayList<>();
    for (int i = 0; i < cues.size(); i++) {
      // Start is inclusive and end exclusive, so a cue ending at t is gone at t while one starting
      // at t shows.
      if (interleavedTimes[2 * i] <= timeUs && timeUs < interleavedTimes[2 * i + 1]) {
        TimedCue timedCue = cues.get(i);
        // -3.4028235E38F equals -Float.MAX_VALUE, the line value the comment below treats as
        // having no line.
        if (timedCue.cue.line != -3.4028235E38F) {
          matchingCues.add(timedCue.cue);
        } else {
          verticalCues.add(timedCue);
        }
      }
    }
    // Cues without a line are placed on consecutive negative lines, ordered by start time.
    Collections.sort(verticalCues, (a, b) -> compareStartTimes(a, b));
    // The sort is stable, so cues with equal starts keep list order. For example, unlined cues
    // starting at 5 s and 2 s get lines -2 and -1.
    for (int i = 0; i < verticalCues.size(); i++) {
      matchingCues.add(
          verticalCues.get(i).cue.buildUpon().setLine(-1 - i, 1).build());
    }
    return matchingCues;
  }

  @Override
  public int getEventTimeCount() {
    return sortedTimes.length;
  }

  private static int compareStartTimes(TimedCue first, TimedCue second) {
    return Long.compare(first.startTimeUs, second.startTimeUs);
  }
}
