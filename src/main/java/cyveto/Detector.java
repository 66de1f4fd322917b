/*
 * Works on one image. The constructor builds a finder from it, and calculateTransitions walks the
 * pixel line between two points and counts how often image.b changes. TransitionComparator sorts
 * those results by count. The static helpers count repeated points in a map and map four corner
 * points onto a dimX by dimY grid. Points are read through their a and b fields as x and y.
 */
package cyveto;

import com.google.zxing.NotFoundException;

import j7.Analytics;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import na.j_2;

import ra.g_2;

public final class Detector {
	public final ra.b_2 image;
	public final sa.a_2 finder;

	public Detector(ra.b_2 image) throws NotFoundException {
		this.image = image;
		// The finder gets the constant 10 and half of image.p and image.q.
		this.finder = new sa.a_2(image, 10, image.p / 2, image.q / 2);
	}

	/**
	 * A point seen for the first time is stored with count 1; each later call adds one.
	 */
	public static void incrementCount(Map<j_2, Integer> topLeftCountMap,
			j_2 tl) {
		Integer count = (Integer) topLeftCountMap.get(tl);
		topLeftCountMap.put(tl, count != null ? count.intValue() + 1 : 1);
	}

	/**
	 * Grid points sit at cell centres, running from 0.5 to dim - 0.5, so with dimX = 10 the last
	 * column is at 9.5. Targets pair with those corners in the order topLeft, bottomLeft,
	 * bottomRight, topRight, so reordering the arguments changes the sampled orientation.
	 */
	public static ra.b_2 sampleGrid(ra.b_2 image, j_2 topLeft,
			j_2 topRight, j_2 bottomRight, j_2 bottomLeft,
			int dimX, int dimY) throws NotFoundException {
		// With dimX = dimY = 21 the source corners are (0.5, 0.5), (20.5, 0.5), (20.5, 20.5) and
		// (0.5, 20.5).
		return Analytics.K(image, dimX, dimY, g_2.a(0.5f, 0.5f, dimX-0.5f, 0.5f, dimX-0.5f, dimY-0.5f, 0.5f, dimY-0.5f, topLeft.a, topLeft.b, bottomLeft.a, bottomLeft.b, bottomRight.a, bottomRight.b, topRight.a, topRight.b));
	}

	public final boolean isInside(j_2 point) {
		// The float coordinates are compared against image.p and image.q, and both upper bounds
		// are exclusive, so a point at x = image.p is outside.
		if ((point.a) >= 0.0f
				&& (point.a) < image.p
				&& (point.b) > 0.0f
				&& (point.b) < image.q) {
			return true;
		}
		return false;
	}

	/**
	 * Simply encapsulates two j_2 instances so they can be sorted together.
	 */
	public static final class TransitionResult {
		public final j_2 from;
		public final j_2 to;
		/**
		 * The count from calculateTransitions; from and to are the caller's points, not the
		 * truncated pixels.
		 */
		public final int transitions;

		public TransitionResult(j_2 from, j_2 to, int transitions) {
			super();
			this.from = from;
			this.to = to;
			this.transitions = transitions;
		}

		@Override
		public final String toString() {
			// Joins the fields with slashes, so a count of 3 ends in /3.
			return from + "/" + to + '/' + transitions;
		}
	}

	/**
	 * Counts the black/white transitions along the line between two points.
	 */
	public final TransitionResult calculateTransitions(j_2 from, j_2 to) {

		// Coordinates are truncated, so 3.9 becomes 3, and the walk runs on whole pixels.
		int startX = (int) from.a;
		int startY = (int) from.b;

		int endX = (int) to.a;
		int endY = (int) to.b;

		// Steep lines swap axes so the loop always steps along the longer axis.
		boolean steep = Math.abs(endY - startY) > Math.abs(endX - startX);

		if (steep) {
			int temp = startX;
			startX = startY;
			startY = temp;
			temp = endX;
			endX = endY;
			endY = temp;
		}

		// After the swap dx is always the longer span, so the loop takes at most dx steps.
		int dx = Math.abs(endX - startX);
		final int dy = Math.abs(endY - startY);

		// Starting the error at -dx/2 rounds the minor axis to the nearest pixel. With dx = 10 and
		// dy = 3, y first moves after the second pixel.
		int error = -dx / 2;
		int yStep = startY < endY ? 1 : -1;
		int xStep = startX < endX ? 1 : -1;

		// b takes the pair in the original orientation, so steep walks swap it back.
		boolean inLines = image.b(steep ? startY : startX, steep ? startX
				: startY);
		int transitions = 0;

		// The end pixel itself is never checked, and a zero-length line gives 0 transitions.
		for (; startX != endX; startX += xStep) {

			final boolean lines = image.b(steep ? startY : startX, steep ? startX
					: startY);
			if (lines != inLines) {
				// inLines starts as the first pixel's value, so the first step never counts; pixel
				// values true, true, false, true give 2.
				transitions++;
				inLines = lines;
			}

			// Continuing with dx = 10 and dy = 3, y moves after steps 2, 6 and 9, three times in
			// all, matching dy.
			error += dy;
			if (error > 0) {
				// This stops the walk instead of stepping past the end on the minor axis.
				if (startY == endY) {
					break;
				}
				startY += yStep;
				error -= dx;
			}
		}

		// A walk ended by the break returns the count so far in the same way.
		return new TransitionResult(from, to, transitions);
	}

	/**
	 * <p>
	 * Orders by {@link TransitionResult#transitions}
	 * </p>
	 */
	public static final class TransitionComparator implements Serializable,
			Comparator<TransitionResult>
	{
		@Override
		public final int compare(TransitionResult a, TransitionResult b) {
			// Sorts ascending by count. The subtraction cannot overflow because counts are
			// non-negative and bounded by the line length.
			return a.transitions - b.transitions;
		}
	}
}
