/*
 * Reads every Java file under src/main/java and stubs/java as text, inflates each layout a file
 * names through reflection on R.layout, and checks that each id the file passes to findViewById is
 * found in one of those layouts or in a layout of a class the file constructs. Faults from all
 * files go into one list and are reported in a single assertion message, so one run shows every
 * mismatch.
 */
package com.android.kangqi.youping;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout a source file names inflates, and holds each view the file looks up by id: a view
 * missing from a layout shows here before a screen breaks on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
	private static final Pattern LOOKUP = Pattern.compile("findViewById\\(\\s*R\\.id\\.(\\w+)");
	/**
	 * Matches constructor calls by simple class name; a match counts only when it equals the base
	 * name of a scanned source file.
	 */
	private static final Pattern CREATES = Pattern.compile("new (\\w+)\\(");

	@Test
	public void layoutsInflateWithTheViewsTheirCodeLooksUp() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> faults = new ArrayList<>();
		List<Path> sources;
		try (Stream<Path> walk = Stream.concat(Files.walk(Paths.get("src/main/java")), Files.walk(Paths.get("stubs/java")))) {
			sources = walk.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
		}
		Map<String, String> codeOf = new HashMap<>();
		for (Path source : sources) {
			// Keyed by file name without .java, so two files with the same simple name in
			// different packages leave only the last one read.
			codeOf.put(source.getFileName().toString().replace(".java", ""), read(source));
		}
		for (Path source : sources) {
			String code = read(source);
			List<View> views = new ArrayList<>();
			// a row the file reads back from a list comes from the layout of an adapter it creates
			List<View> rows = new ArrayList<>();
			for (String created : all(CREATES, code)) {
				// The equality check skips the file's own code, so a class that creates an
				// instance of itself does not add its layouts again as rows.
				if (codeOf.containsKey(created) && !code.equals(codeOf.get(created))) {
					for (String layout : all(LAYOUT, codeOf.get(created))) {
						rows.add(inflater.inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(activity), false));
					}
				}
			}
			for (String layout : all(LAYOUT, code)) {
				try {
					int id = R.layout.class.getField(layout).getInt(null);
					views.add(inflater.inflate(id, new FrameLayout(activity), false));
				} catch (Throwable e) {
					faults.add(source.getFileName() + ": " + layout + " does not inflate: " + e);
				}
			}
			// A file that names no layout has nothing to look its ids up in, so its findViewById
			// calls are not checked.
			if (views.isEmpty()) {
				continue;
			}
			for (String name : all(LOOKUP, code)) {
				// An id with no R.id field throws here and fails the test directly instead of
				// adding a fault.
				int id = R.id.class.getField(name).getInt(null);
				// For example, a screen that inflates its own layout and creates an adapter whose
				// layout holds the row's ids passes when each id is found in either inflated tree.
				if (Stream.concat(views.stream(), rows.stream()).noneMatch(v -> v.findViewById(id) != null)) {
					faults.add(source.getFileName() + ": no view " + name + " in " + all(LAYOUT, code));
				}
			}
		}
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops repeats, so a layout or id named twice is
	 * checked once and fault messages list layouts in source order.
	 */
	private static Set<String> all(Pattern pattern, String code) {
		Set<String> found = new LinkedHashSet<>();
		Matcher m = pattern.matcher(code);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	private static String read(Path path) throws IOException {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}
}
