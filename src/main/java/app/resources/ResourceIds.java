/*
 * Declares only public static final members: int constants that hold positions, and int arrays
 * that hold attribute ids, and the class comment pairs each position with one of those arrays. No
 * method links a position to its array, so that pairing is kept only by the code that reads them.
 * A position is valid only below the length of the array it is used with, and the same number
 * picks out different ids in different arrays. The int constants are compile-time constants, so
 * their values are copied into every class compiled against them, while each array is a single
 * shared object read at run time.
 */
package app.resources;

/**
 * Holds the styleable attribute arrays and the attribute indices into them.
 */
public final class ResourceIds {

    // Attribute indices within the styleable arrays
    public static final int idxA = 4;
    /**
     * Numbers repeat across constants: idxA0 is 19, the same as idxLcR5, and idxA is 4, the same
     * as idxQ. A matching value says nothing about matching attributes, because each constant has
     * meaning only against the array it is read with. Swapping one constant for another that holds
     * the same number works only by coincidence.
     */
    public static final int idxA0 = 19;
    public static final int idxA2 = 20;
    /**
     * 28 is the last position of a 29-entry array: attrIdsLcA holds exactly 29 ids, at positions 0
     * to 28. Used as a plain Java index into a shorter array, such as the 6-entry attrIdsLcE, it
     * throws ArrayIndexOutOfBoundsException instead of giving back a default.
     */
    public static final int idxA5 = 28;
    public static final int idxB = 5;
    public static final int idxB0 = 20;
    /**
     * Zero is in range for each non-empty array below, but not for attrIdsLcD, which has no
     * elements, so index 0 there throws. A zero constant selects the first id of its array; it
     * does not mark an absent or default attribute.
     */
    public static final int idxB1 = 0;
    public static final int idxB5 = 29;
    public static final int idxC = 6;
    public static final int idxC0 = 21;
    public static final int idxC1 = 1;
    public static final int idxC2 = 0;
    public static final int idxC5 = 30;
    public static final int idxD = 7;
    public static final int idxD0 = 22;
    public static final int idxD2 = 1;
    public static final int idxD5 = 31;
    public static final int idxE = 8;
    public static final int idxE0 = 23;
    public static final int idxE2 = 2;
    public static final int idxE4 = 0;
    /**
     * From idxA5 (28) to idxZ5 (53) the 5-suffixed values rise by exactly one per letter, and
     * idxLcA5 to idxLcZ5 fill 2 to 27 the same way, so every position from 2 to 53 has exactly one
     * such constant. Changing one value in this run makes it collide with a neighbour; for
     * example, idxE5 set to 33 would equal idxF5.
     */
    public static final int idxE5 = 32;
    public static final int idxF = 9;
    public static final int idxF0 = 24;
    public static final int idxF1 = 0;
    public static final int idxF5 = 33;
    public static final int idxG = 10;
    public static final int idxG0 = 25;
    public static final int idxG2 = 1;
    public static final int idxG5 = 34;
    public static final int idxH = 11;
    public static final int idxH0 = 26;
    public static final int idxH1 = 0;
    public static final int idxH2 = 2;
    public static final int idxH5 = 35;
    public static final int idxI0 = 27;
    public static final int idxI1 = 1;
    public static final int idxI2 = 3;
    public static final int idxI4 = 0;
    public static final int idxI5 = 36;
    public static final int idxJ0 = 28;
    public static final int idxJ2 = 4;
    public static final int idxJ4 = 1;
    public static final int idxJ5 = 37;
    public static final int idxK0 = 29;
    /**
     * Among the 2-suffixed values, idxJ2 is 4 and idxK2 is 6, so no constant in that run names 5.
     * idxU2 elsewhere holds 5, so the gap exists only within this run and not in the class as a
     * whole.
     */
    public static final int idxK2 = 6;
    public static final int idxK4 = 2;
    public static final int idxK5 = 38;
    public static final int idxL0 = 30;
    public static final int idxL2 = 7;
    public static final int idxL4 = 3;
    public static final int idxL5 = 39;
    /**
     * Plain-letter constants reuse a range. idxA to idxH hold 4 to 11 and idxM to idxZ hold 0 to
     * 13, so idxQ to idxX repeat exactly 4 to 11: idxQ equals idxA and idxX equals idxH. Among
     * plain letters, only idxM to idxP name positions 0 to 3.
     */
    public static final int idxM = 0;
    public static final int idxM0 = 31;
    public static final int idxM1 = 0;
    public static final int idxM2 = 8;
    public static final int idxM4 = 4;
    public static final int idxM5 = 40;
    public static final int idxN = 1;
    public static final int idxN0 = 32;
    public static final int idxN1 = 1;
    public static final int idxN2 = 9;
    public static final int idxN4 = 5;
    public static final int idxN5 = 41;
    public static final int idxO = 2;
    public static final int idxO0 = 33;
    public static final int idxO1 = 2;
    public static final int idxO4 = 6;
    public static final int idxO5 = 42;
    public static final int idxP = 3;
    public static final int idxP0 = 34;
    public static final int idxP2 = 0;
    public static final int idxP4 = 7;
    public static final int idxP5 = 43;
    public static final int idxQ = 4;
    public static final int idxQ0 = 35;
    public static final int idxQ2 = 1;
    public static final int idxQ4 = 8;
    public static final int idxQ5 = 44;
    public static final int idxR = 5;
    public static final int idxR0 = 36;
    public static final int idxR2 = 2;
    public static final int idxR4 = 9;
    public static final int idxR5 = 45;
    public static final int idxS = 6;
    public static final int idxS0 = 37;
    public static final int idxS2 = 3;
    public static final int idxS3 = 0;
    public static final int idxS4 = 10;
    public static final int idxS5 = 46;
    public static final int idxT = 7;
    /**
     * The 0-suffixed values rise by one per letter from idxA0 (19) to idxS0 (37), then skip to 39
     * here, so no constant in this run names 38. idxU0 and idxV0 continue at 40 and 41.
     */
    public static final int idxT0 = 39;
    public static final int idxT2 = 4;
    /**
     * Among the 4-suffixed values, idxI4 to idxS4 count 0 to 10, then idxT4 jumps to 12 and idxU4
     * to 14, so no constant in that run names 11 or 13. For idxU4 to be in range, the array it is
     * used with needs at least 15 ids.
     */
    public static final int idxT4 = 12;
    public static final int idxT5 = 47;
    public static final int idxU = 8;
    public static final int idxU0 = 40;
    public static final int idxU2 = 5;
    public static final int idxU4 = 14;
    public static final int idxU5 = 48;
    public static final int idxV = 9;
    public static final int idxV0 = 41;
    public static final int idxV2 = 6;
    public static final int idxV5 = 49;
    public static final int idxW = 10;
    public static final int idxW2 = 7;
    public static final int idxW4 = 0;
    public static final int idxW5 = 50;
    public static final int idxX = 11;
    /**
     * The 0-suffixed values restart here. idxX0 to idxZ0 are 0 to 2, idxLcA0 to idxLcD0 are 14 to
     * 17, and idxLcH0 to idxLcZ0 count 0 to 18. A suffix therefore does not tie a constant to one
     * numeric range, and the same digit recurs with unrelated positions.
     */
    public static final int idxX0 = 0;
    public static final int idxX2 = 8;
    public static final int idxX5 = 51;
    public static final int idxY = 12;
    public static final int idxY0 = 1;
    public static final int idxY2 = 9;
    /**
     * Every 3-suffixed constant is 0, 1 or 2. idxS3 and idxY3 are 0, and the highest value, 2,
     * belongs to idxLcN3, idxLcR3 and idxLcY3. Each therefore fits any array of three or more ids,
     * but against a one-entry array such as attrIdsLcB only the zeros are in range.
     */
    public static final int idxY3 = 0;
    public static final int idxY4 = 0;
    public static final int idxY5 = 52;
    public static final int idxZ = 13;
    public static final int idxZ0 = 2;
    public static final int idxZ4 = 1;
    public static final int idxZ5 = 53;
    public static final int idxLcA0 = 14;
    public static final int idxLcA1 = 3;
    public static final int idxLcA5 = 2;
    /**
     * At 54 this follows directly after idxZ5 (53), but idxLcB6 jumps to 57, so no constant names
     * 55 or 56. From idxLcB6 to idxLcI6 the values rise to 64. Reading with idxLcI6 needs an array
     * of at least 65 ids, and attrIdsX4 has exactly 65.
     */
    public static final int idxLcA6 = 54;
    public static final int idxLcB0 = 15;
    public static final int idxLcB1 = 4;
    public static final int idxLcB3 = 0;
    public static final int idxLcB4 = 0;
    public static final int idxLcB5 = 3;
    public static final int idxLcB6 = 57;
    public static final int idxLcC0 = 16;
    public static final int idxLcC1 = 5;
    public static final int idxLcC3 = 1;
    public static final int idxLcC4 = 1;
    public static final int idxLcC5 = 4;
    public static final int idxLcC6 = 58;
    public static final int idxLcD0 = 17;
    public static final int idxLcD1 = 6;
    public static final int idxLcD4 = 2;
    public static final int idxLcD5 = 5;
    public static final int idxLcD6 = 59;
    public static final int idxLcE4 = 3;
    public static final int idxLcE5 = 6;
    public static final int idxLcE6 = 60;
    public static final int idxLcF3 = 0;
    public static final int idxLcF4 = 4;
    public static final int idxLcF5 = 7;
    public static final int idxLcF6 = 61;
    public static final int idxLcG1 = 0;
    public static final int idxLcG2 = 0;
    public static final int idxLcG3 = 1;
    public static final int idxLcG4 = 5;
    public static final int idxLcG5 = 8;
    public static final int idxLcG6 = 62;
    public static final int idxLcH0 = 0;
    public static final int idxLcH1 = 1;
    public static final int idxLcH4 = 6;
    public static final int idxLcH5 = 9;
    public static final int idxLcH6 = 63;
    public static final int idxLcI0 = 1;
    public static final int idxLcI2 = 0;
    public static final int idxLcI3 = 0;
    public static final int idxLcI4 = 7;
    public static final int idxLcI5 = 10;
    public static final int idxLcI6 = 64;
    public static final int idxLcJ0 = 2;
    public static final int idxLcJ1 = 0;
    public static final int idxLcJ2 = 1;
    public static final int idxLcJ3 = 1;
    public static final int idxLcJ4 = 8;
    public static final int idxLcJ5 = 11;
    public static final int idxLcK0 = 3;
    public static final int idxLcK1 = 1;
    public static final int idxLcK2 = 2;
    public static final int idxLcK4 = 9;
    public static final int idxLcK5 = 12;
    /**
     * After idxLcI6 (64) the 6-suffixed values restart at 0 here, with idxLcL6 and idxLcM6 at 1
     * and 2. A 6 suffix therefore covers both a low and a high range, and only the number itself
     * is the position.
     */
    public static final int idxLcK6 = 0;
    public static final int idxLcL0 = 4;
    public static final int idxLcL1 = 2;
    public static final int idxLcL2 = 3;
    public static final int idxLcL3 = 0;
    public static final int idxLcL5 = 13;
    public static final int idxLcL6 = 1;
    public static final int idxLcM0 = 5;
    public static final int idxLcM2 = 4;
    public static final int idxLcM3 = 1;
    public static final int idxLcM5 = 14;
    public static final int idxLcM6 = 2;
    /**
     * The idxLc constants without a digit form two short runs: idxLcN to idxLcP at 0 to 2, and
     * idxLcW to idxLcZ at 0 to 3. The highest of them, 3, needs an array of at least four ids.
     */
    public static final int idxLcN = 0;
    public static final int idxLcN0 = 6;
    public static final int idxLcN2 = 5;
    public static final int idxLcN3 = 2;
    public static final int idxLcN5 = 15;
    public static final int idxLcO = 1;
    public static final int idxLcO0 = 7;
    public static final int idxLcO2 = 6;
    public static final int idxLcO5 = 16;
    public static final int idxLcP = 2;
    public static final int idxLcP0 = 8;
    public static final int idxLcP2 = 7;
    public static final int idxLcP3 = 0;
    public static final int idxLcP4 = 0;
    public static final int idxLcP5 = 17;
    public static final int idxLcQ0 = 9;
    public static final int idxLcQ2 = 8;
    public static final int idxLcQ3 = 1;
    public static final int idxLcQ4 = 1;
    public static final int idxLcQ5 = 18;
    public static final int idxLcR0 = 10;
    public static final int idxLcR2 = 9;
    public static final int idxLcR3 = 2;
    public static final int idxLcR4 = 2;
    public static final int idxLcR5 = 19;
    public static final int idxLcS0 = 11;
    public static final int idxLcS2 = 10;
    public static final int idxLcS4 = 3;
    public static final int idxLcS5 = 20;
    public static final int idxLcT0 = 12;
    public static final int idxLcT2 = 11;
    public static final int idxLcT3 = 0;
    public static final int idxLcT4 = 4;
    public static final int idxLcT5 = 21;
    public static final int idxLcU0 = 13;
    public static final int idxLcU2 = 12;
    public static final int idxLcU3 = 1;
    public static final int idxLcU4 = 5;
    public static final int idxLcU5 = 22;
    public static final int idxLcV0 = 14;
    public static final int idxLcV2 = 13;
    public static final int idxLcV4 = 6;
    public static final int idxLcV5 = 23;
    public static final int idxLcW = 0;
    public static final int idxLcW0 = 15;
    public static final int idxLcW2 = 14;
    public static final int idxLcW3 = 0;
    public static final int idxLcW4 = 7;
    public static final int idxLcW5 = 24;
    public static final int idxLcX = 1;
    public static final int idxLcX0 = 16;
    public static final int idxLcX2 = 15;
    public static final int idxLcX3 = 1;
    public static final int idxLcX5 = 25;
    public static final int idxLcY = 2;
    public static final int idxLcY0 = 17;
    public static final int idxLcY2 = 16;
    public static final int idxLcY3 = 2;
    public static final int idxLcY5 = 26;
    public static final int idxLcZ = 3;
    public static final int idxLcZ0 = 18;
    /**
     * idxLcY2 is 16 and idxLcZ2 is 19, so no 2-suffixed constant names 17 or 18. idxLcZ2 needs an
     * array of at least 20 ids, which rules out, for example, the 19-entry attrIdsL and attrIdsN3.
     */
    public static final int idxLcZ2 = 19;
    public static final int idxLcZ5 = 27;

    // Styleable attribute IDs
    public static final int[] attrIdsLcA = new int[]{2130968646, 2130968653, 2130968654, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876,
            2130968877, 2130968916, 2130968933, 2130968934, 2130968967, 2130969071, 2130969078, 2130969115,
            2130969116, 2130969120, 2130969141, 2130969170, 2130969305, 2130969409, 2130969479, 2130969488,
            2130969489, 2130969668, 2130969672, 2130969802, 2130969819};
    /**
     * Holds a single id, so only position 0 is in range. The same id, 16842931, also opens
     * attrIdsLcV1, attrIdsA2 and attrIdsL3, and each of those is a separate array object.
     */
    public static final int[] attrIdsLcB = new int[]{16842931};
    public static final int[] attrIdsLcC = new int[]{16843071};
    /**
     * Empty array: its length is 0, so a loop over it runs zero times and any index, including 0,
     * throws ArrayIndexOutOfBoundsException. It is still a non-null object, so a null check treats
     * it as present.
     */
    public static final int[] attrIdsLcD = new int[]{};
    /**
     * Holds six ids. The first two, 2130968646 and 2130968653, sit at positions 0 and 1 both here
     * and in attrIdsLcA. However, 2130969819 is last in both arrays, at position 5 here and 28
     * there, so a position taken from one array cannot be used to read the other.
     */
    public static final int[] attrIdsLcE = new int[]{2130968646, 2130968653, 2130968810, 2130969071, 2130969672, 2130969819};
    public static final int[] attrIdsLcF = new int[]{2130968988, 2130969149};
    public static final int[] attrIdsLcG = new int[]{16842994, 2130968730, 2130968731, 2130969294, 2130969295, 2130969399, 2130969561, 2130969563};
    /**
     * Holds the same six ids in the same order as attrIdsZ4, but the two are separate objects.
     * Comparing them with == gives false while Arrays.equals gives true, and a store into one
     * leaves the other unchanged.
     */
    public static final int[] attrIdsLcH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIdsLcI = new int[]{16842960, 16843161};
    /**
     * 16843161 is position 0 here and position 1 in attrIdsLcI, and it is the only entry of
     * attrIdsA4Upper. The index that finds it therefore depends on which array is being read.
     */
    public static final int[] attrIdsLcJ = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] attrIdsLcK = new int[]{16842964, 16843919, 16844096, 2130968967, 2130968989, 2130969280, 2130969281, 2130969657};
    public static final int[] attrIdsLcL = new int[]{2130969651, 2130969652, 2130969654, 2130969655};
    public static final int[] attrIdsLcM = new int[]{2130969265, 2130969266, 2130969267};
    public static final int[] attrIdsLcQ = new int[]{16843033, 2130969584, 2130969800, 2130969801};
    public static final int[] attrIdsLcR = new int[]{16843074, 2130969795, 2130969796, 2130969797};
    public static final int[] attrIdsLcS = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 21 ids, at positions 0 to 20. Its first id, 16842804, also opens attrIdsLcS,
     * attrIdsLcG0, attrIdsO3, attrIdsLcJ6 and attrIdsO6. 2130969050 and 2130969059 sit at
     * positions 15 and 16 here but at 12 and 13 in attrIdsH4, and both arrays end with 2130969714
     * and 2130969769.
     */
    public static final int[] attrIdsLcT = new int[]{16842804, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130968954, 2130969019, 2130969050,
            2130969059, 2130969195, 2130969284, 2130969714, 2130969769};
    /**
     * Holds well over a hundred ids in ascending order. A lookup by value instead of a fixed
     * position can use Arrays.binarySearch, which depends on that ascending order and returns a
     * negative number for an id the array does not hold.
     */
    public static final int[] attrIdsLcU = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968635,
            2130968702, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968732, 2130968733,
            2130968755, 2130968764, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828, 2130968829,
            2130968830, 2130968847, 2130968849, 2130968859, 2130968887, 2130968930, 2130968931, 2130968932,
            2130968936, 2130968941, 2130968958, 2130968959, 2130968963, 2130968964, 2130968965, 2130969115,
            2130969135, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969435, 2130969436,
            2130969437, 2130969478, 2130969480, 2130969500, 2130969502, 2130969503, 2130969504, 2130969538,
            2130969539, 2130969540, 2130969541, 2130969575, 2130969576, 2130969680, 2130969737, 2130969739,
            2130969740, 2130969741, 2130969743, 2130969744, 2130969745, 2130969746, 2130969757, 2130969758,
            2130969857, 2130969858, 2130969860, 2130969861, 2130969912, 2130969934, 2130969935, 2130969936,
            2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943};
    public static final int[] attrIdsLcV = new int[]{2130968647, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130969117, 2130969118,
            2130969348, 2130969414, 2130969910, 2130969911};
    public static final int[] attrIdsI = new int[]{16843065, 2130969076, 2130969144, 2130969360, 2130969553, 2130969555, 2130969872, 2130969875,
            2130969877};
    /**
     * Holds 12 ids. Its last three, 2130969427, 2130969429 and 2130969430, are at positions 9 to
     * 11 here, at 13 to 15 in attrIdsL, and at 0 to 2 in attrIdsS1.
     */
    public static final int[] attrIdsJ = new int[]{2130968655, 2130968967, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969079,
            2130969408, 2130969427, 2130969429, 2130969430};
    public static final int[] attrIdsK = new int[]{16843072, 2130969164};
    /**
     * Holds 19 ids, at positions 0 to 18. Positions 13 to 16 hold exactly the four ids of
     * attrIdsS1, in the same order, so moving between the two arrays means subtracting 13 from the
     * index rather than reusing it.
     */
    public static final int[] attrIdsL = new int[]{16843039, 16843040, 16843840, 2130968655, 2130968689, 2130968690, 2130968691, 2130968692,
            2130968693, 2130968695, 2130968696, 2130968697, 2130969065, 2130969427, 2130969429, 2130969430,
            2130969433, 2130969548, 2130969551};
    public static final int[] attrIdsLcE0 = new int[]{2130968619};
    /**
     * Holds 13 ids. 2130968881 is position 10 here but position 3 in attrIdsL4, which also holds
     * the ids skipped here (2130968880 and 2130968883). As a result, every id the two arrays share
     * sits at a different position in each.
     */
    public static final int[] attrIdsLcF0 = new int[]{16843071, 16843072, 2130968736, 2130968737, 2130968738, 2130968740, 2130968741, 2130968742,
            2130968878, 2130968879, 2130968881, 2130968882, 2130968884};
    /**
     * Holds 42 ids, at positions 0 to 41. It opens with seven ids below 2130968000, so 2130968758,
     * the first larger id, is at position 7.
     */
    public static final int[] attrIdsLcG0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968758, 2130968759,
            2130968762, 2130968763, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771,
            2130968772, 2130968773, 2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784,
            2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968980,
            2130969077, 2130969121, 2130969129, 2130969527, 2130969548, 2130969551, 2130969558, 2130969759,
            2130969775};
    /**
     * Holds seven ids. Its 2130969545 and 2130969565 are also the last two entries of
     * attrIdsB2Upper, where they sit at positions 1 and 2.
     */
    public static final int[] attrIdsW0 = new int[]{2130968757, 2130968776, 2130968777, 2130968778, 2130969545, 2130969564, 2130969565};
    public static final int[] attrIdsLcE1 = new int[]{2130969145, 2130969147, 2130969148};
    public static final int[] attrIdsLcF1 = new int[]{2130968799, 2130968802};
    public static final int[] attrIdsLcI1 = new int[]{2130968800, 2130969336, 2130969546};
    public static final int[] attrIdsLcM1 = new int[]{2130968814, 2130968815, 2130968816, 2130968885, 2130968991, 2130968992, 2130968993, 2130968994,
            2130968995, 2130968996, 2130968997, 2130968998, 2130969005, 2130969061, 2130969351, 2130969533,
            2130969535, 2130969658, 2130969802, 2130969804, 2130969806, 2130969814, 2130969856};
    public static final int[] attrIdsLcN1 = new int[]{2130969203, 2130969204};
    /**
     * 16843173 opens this array and attrIdsQ1, while attrIdsI3 holds it at position 2.
     */
    public static final int[] attrIdsLcO1 = new int[]{16843173, 16843551, 2130968620};
    public static final int[] attrIdsLcP1 = new int[]{16843015, 2130968728, 2130968734, 2130968735};
    /**
     * Shares most of its ids with attrIdsLcT1 and attrIdsLcR1, but each array selects and orders
     * them differently, so a shared id rarely has the same position in each. attrIdsLcT1 gives a
     * worked case.
     */
    public static final int[] attrIdsLcQ1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968624,
            2130968684, 2130968685, 2130968686, 2130968754, 2130968867, 2130968868, 2130968945, 2130969030,
            2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038,
            2130969039, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969046, 2130969047,
            2130969048, 2130969067, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
            2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
            2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969263, 2130969270, 2130969393, 2130969394, 2130969446, 2130969471, 2130969476,
            2130969494, 2130969495, 2130969496, 2130969880, 2130969882, 2130969884, 2130969918};
    /**
     * Starts with 16842948 like attrIdsLcQ1, but its second id is 16842965 rather than 16842960,
     * so positions diverge from index 1 onward. For example, 16843039 is position 14 here but 9 in
     * attrIdsLcQ1.
     */
    public static final int[] attrIdsLcR1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968684, 2130968685, 2130968686,
            2130968754, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968864, 2130968867,
            2130968868, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036,
            2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045,
            2130969046, 2130969047, 2130969048, 2130969067, 2130969197, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969263, 2130969264, 2130969270};
    public static final int[] attrIdsLcS1 = new int[]{2130968870, 2130969475};
    /**
     * Matches attrIdsLcQ1 at positions 0 to 12, then inserts 16843189 and 16843190 at 13 and 14,
     * so 16843551 moves from position 13 there to 15 here. Further insertions and omissions later
     * in the list change the offset again, so no single shift maps one array onto the other.
     */
    public static final int[] attrIdsLcT1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968623, 2130968624, 2130968684, 2130968685, 2130968686, 2130968754, 2130968863, 2130968867,
            2130968868, 2130968929, 2130968945, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034,
            2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042,
            2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969067, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257,
            2130969258, 2130969259, 2130969260, 2130969263, 2130969270, 2130969393, 2130969394, 2130969446,
            2130969471, 2130969476, 2130969496, 2130969882, 2130969884};
    public static final int[] attrIdsLcU1 = new int[]{2130969191, 2130969656};
    public static final int[] attrIdsLcV1 = new int[]{16842931, 2130969200, 2130969201, 2130969202, 2130969251, 2130969261, 2130969262};
    public static final int[] attrIdsLcW1 = new int[]{2130968633, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968917,
            2130968918, 2130968919, 2130969358};
    public static final int[] attrIdsLcX1 = new int[]{2130968630, 2130968631, 2130968665, 2130968822, 2130968950, 2130969064, 2130969573, 2130969783};
    /**
     * Holds a single id, 2130968967, which also appears in many other arrays, such as position 12
     * of attrIdsLcA and position 1 of attrIdsJ. Only position 0 reads it here.
     */
    public static final int[] attrIdsLcY1 = new int[]{2130968967};
    public static final int[] attrIdsLcZ1 = new int[]{2130968813, 2130968967, 2130968999, 2130969077, 2130969558, 2130969562};
    public static final int[] attrIdsA1 = new int[]{2130968687, 2130968688};
    /**
     * Holds 17 ids, at positions 0 to 16. Its first id, 16842766, also opens attrIdsZ3, attrIdsM4
     * and attrIdsX4, and is position 1 of attrIdsA3Set.
     */
    public static final int[] attrIdsD1 = new int[]{16842766, 2130968655, 2130968656, 2130968701, 2130968967, 2130968980, 2130969011, 2130969012,
            2130969077, 2130969119, 2130969350, 2130969487, 2130969527, 2130969548, 2130969551, 2130969558,
            2130969907};
    /**
     * Holds one id, 2130968687, which is also position 0 of attrIdsA1. attrIdsA1 adds one more id
     * after it, so position 0 reads the same id from either array, but position 1 exists only in
     * attrIdsA1.
     */
    public static final int[] attrIdsE1 = new int[]{2130968687};
    public static final int[] attrIdsG1 = new int[]{2130969181, 2130969286};
    public static final int[] attrIdsJ1 = new int[]{2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057};
    public static final int[] attrIdsK1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969049, 2130969058, 2130969059, 2130969060,
            2130969889};
    public static final int[] attrIdsL1 = new int[]{16843017, 16843264, 2130969062};
    public static final int[] attrIdsP1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] attrIdsQ1 = new int[]{16843173, 16844052};
    public static final int[] attrIdsR1 = new int[]{2130968622, 2130968698, 2130968722, 2130968886, 2130968907, 2130969136, 2130969137, 2130969138,
            2130969139, 2130969425, 2130969529, 2130969530, 2130969531, 2130969920};
    public static final int[] attrIdsS1 = new int[]{2130969427, 2130969429, 2130969430, 2130969433};
    /**
     * Holds 19 ids, including the full run 16843551 to 16843560 at positions 0 to 9. attrIdsU1 and
     * attrIdsW1 leave out 16843552 and 16843553, so 16843770 is position 10 here but 8 in those
     * two.
     */
    public static final int[] attrIdsT1 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968909, 2130969063, 2130969393, 2130969395, 2130969880, 2130969882,
            2130969884};
    /**
     * Holds 21 ids and matches attrIdsW1 at positions 0 to 15. This array then ends with
     * 2130969922 to 2130969926, while attrIdsW1 ends with 2130969921 to 2130969925, so 2130969922
     * is position 16 here and 17 there.
     */
    public static final int[] attrIdsU1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968909, 2130969063, 2130969393, 2130969395, 2130969882, 2130969884, 2130969922,
            2130969923, 2130969924, 2130969925, 2130969926};
    public static final int[] attrIdsV1 = new int[]{2130968909, 2130968945, 2130969063, 2130969189, 2130969395, 2130969446, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969566, 2130969882};
    public static final int[] attrIdsW1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968909, 2130969063, 2130969393, 2130969395, 2130969882, 2130969884, 2130969921,
            2130969922, 2130969923, 2130969924, 2130969925};
    public static final int[] attrIdsX1 = new int[]{2130969063, 2130969395, 2130969396, 2130969397, 2130969417, 2130969419, 2130969420, 2130969886,
            2130969887, 2130969888, 2130969914, 2130969915, 2130969916};
    /**
     * Holds 76 ids, at positions 0 to 75, so every position constant in this class, the largest
     * being 64, is below its length. Nine ids below 2130968000 come first, followed by 67 larger
     * ones.
     */
    public static final int[] attrIdsY1 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968684, 2130968685, 2130968686, 2130968754, 2130968867, 2130968868, 2130969067, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969263, 2130969270, 2130969349,
            2130969354, 2130969359, 2130969363};
    public static final int[] attrIdsZ1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968934, 2130968939, 2130969355, 2130969556};
    public static final int[] attrIdsA2 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] attrIdsB2 = new int[]{2130969140, 2130969146};
    public static final int[] attrIdsC2 = new int[]{16843436, 16843437};
    public static final int[] attrIdsD2 = new int[]{2130968648, 2130968649, 2130968650, 2130968651};
    public static final int[] attrIdsE2 = new int[]{2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313};
    public static final int[] attrIdsF2 = new int[]{16843296};
    public static final int[] attrIdsH2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968894,
            2130968967, 2130969120, 2130969122, 2130969125, 2130969127, 2130969130, 2130969131, 2130969527,
            2130969548, 2130969551, 2130969659, 2130969660};
    public static final int[] attrIdsB2Upper = new int[]{2130968756, 2130969545, 2130969565};
    public static final int[] attrIdsF2Upper = new int[]{16843277, 2130968920, 2130968921, 2130968922, 2130968923, 2130969413, 2130969501, 2130969944,
            2130969945, 2130969946};
    public static final int[] attrIdsO2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969162, 2130969174, 2130969175, 2130969182,
            2130969183, 2130969187};
    public static final int[] attrIdsZ2 = new int[]{16843237, 2130968739, 2130968758, 2130968760, 2130968761, 2130968762, 2130969527, 2130969548,
            2130969551, 2130969653, 2130969659, 2130969660};
    /**
     * Holds the same two ids in the same order as attrIdsE3, but as a distinct array. Its second
     * id, 2130969908, is also the only entry of attrIdsD4.
     */
    public static final int[] attrIdsA3 = new int[]{2130968734, 2130969908};
    public static final int[] attrIdsD3 = new int[]{2130968935, 2130968937, 2130968938, 2130968940};
    public static final int[] attrIdsE3 = new int[]{2130968734, 2130969908};
    public static final int[] attrIdsH3 = new int[]{2130969548, 2130969551};
    /**
     * Differs from attrIdsO3 only at position 0, with 16843958 here and 16842804 there, so
     * positions 1 and 2 read the same ids from both arrays.
     */
    public static final int[] attrIdsK3 = new int[]{16843958, 16844159, 2130969284};
    public static final int[] attrIdsO3 = new int[]{16842804, 16844159, 2130969284};
    public static final int[] attrIdsS3 = new int[]{2130968801, 2130969190};
    public static final int[] attrIdsV3 = new int[]{2130969408, 2130969669, 2130969803};
    public static final int[] attrIdsZ3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrIdsA3Set = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968621, 2130968871,
            2130969130, 2130969131, 2130969416, 2130969554, 2130969863};
    public static final int[] attrIdsB3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969486, 2130969662};
    public static final int[] attrIdsC3 = new int[]{2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369};
    public static final int[] attrIdsD3Set = new int[]{2130968623, 2130968624, 2130968945, 2130969392, 2130969394, 2130969446, 2130969494, 2130969495,
            2130969496, 2130969882};
    public static final int[] attrIdsE3Set = new int[]{2130969418, 2130969421};
    public static final int[] attrIdsF3 = new int[]{2130968628, 2130968908, 2130969197, 2130969370, 2130969393, 2130969559};
    public static final int[] attrIdsG3 = new int[]{2130968924, 2130969198};
    public static final int[] attrIdsH3Set = new int[]{2130969711, 2130969712, 2130969713};
    public static final int[] attrIdsI3 = new int[]{16843093, 16843097, 16843173, 2130969307, 2130969548};
    public static final int[] attrIdsJ3 = new int[]{2130968655, 2130968967, 2130969160, 2130969161, 2130969166, 2130969167, 2130969171, 2130969172,
            2130969173, 2130969185, 2130969186, 2130969187, 2130969194, 2130969356};
    public static final int[] attrIdsK3Set = new int[]{2130969070, 2130969169, 2130969357};
    /**
     * Holds 34 ids, at positions 0 to 33, so any constant above 33, such as idxA5 at 28 plus
     * anything in the 5-suffixed run from idxH5 (35) upward, is out of range for it.
     */
    public static final int[] attrIdsL3 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968707, 2130968937, 2130968938, 2130968956,
            2130968967, 2130969070, 2130969161, 2130969163, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969184,
            2130969187, 2130969188, 2130969356, 2130969548, 2130969551, 2130969663, 2130969664, 2130969665,
            2130969666, 2130969867};
    public static final int[] attrIdsM3 = new int[]{2130968797, 2130969710};
    public static final int[] attrIdsN3 = new int[]{2130968634, 2130968942, 2130968943, 2130968944, 2130969282, 2130969345, 2130969352, 2130969398,
            2130969412, 2130969423, 2130969528, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582,
            2130969868, 2130969869, 2130969870};
    public static final int[] attrIdsO3Set = new int[]{16843126, 16843465, 2130969424};
    public static final int[] attrIdsP3 = new int[]{2130969650};
    public static final int[] attrIdsQ3 = new int[]{16842972, 16843551, 2130969239, 2130969393, 2130969918};
    /**
     * Holds one id, 2130969336, which attrIdsLcI1 holds at position 1.
     */
    public static final int[] attrIdsR3 = new int[]{2130969336};
    public static final int[] attrIdsT3 = new int[]{2130969361, 2130969909};
    public static final int[] attrIdsU3 = new int[]{2130969426, 2130969432};
    public static final int[] attrIdsV3Set = new int[]{16842948, 16842987, 16842993, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
            2130969199, 2130969515, 2130969572, 2130969643};
    public static final int[] attrIdsW3 = new int[]{2130969151};
    public static final int[] attrIdsX3 = new int[]{2130968694};
    /**
     * Holds 17 ids. Its position 2 is 16843296, the only entry of attrIdsF2.
     */
    public static final int[] attrIdsZ3Set = new int[]{16842970, 16843039, 16843296, 16843364, 2130968803, 2130968862, 2130968925, 2130969066,
            2130969132, 2130969196, 2130969497, 2130969498, 2130969536, 2130969537, 2130969667, 2130969676,
            2130969919};
    /**
     * Holds ten ascending ids from 2130968889 to 2130968899, with 2130968894 absent. From
     * 2130968895 onward an id's position is its offset from 2130968889 minus one, so 2130968899 is
     * position 9, not 10.
     */
    public static final int[] attrIdsA4Set = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897,
            2130968898, 2130968899};
    public static final int[] attrIdsL4 = new int[]{2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969548,
            2130969551, 2130969659, 2130969660};
    public static final int[] attrIdsM4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969068, 2130969069, 2130969192, 2130969193,
            2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969792, 2130969793, 2130969794,
            2130969798, 2130969872, 2130969873, 2130969874, 2130969876};
    public static final int[] attrIdsN4 = new int[]{2130969568, 2130969569, 2130969570};
    public static final int[] attrIdsO4 = new int[]{16843039, 2130968612, 2130968625, 2130968652, 2130968655, 2130968656, 2130968967, 2130969346};
    public static final int[] attrIdsX4Set = new int[]{16842930, 16843126, 16843131, 16843362, 2130969479};
    /**
     * Its second id, 2130968869, is position 0 of attrIdsR6.
     */
    public static final int[] attrIdsY4 = new int[]{16842960, 2130968869};
    public static final int[] attrIdsZ4 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIdsA4Upper = new int[]{16843161};
    public static final int[] attrIdsB4 = new int[]{2130968926};
    public static final int[] attrIdsC4 = new int[]{16843044, 16843045, 16843074, 2130969560, 2130969577, 2130969678, 2130969679, 2130969681,
            2130969789, 2130969790, 2130969791, 2130969871, 2130969878, 2130969879};
    public static final int[] attrIdsD4 = new int[]{2130969908};
    public static final int[] attrIdsF4 = new int[]{16842754, 16842994, 16843087};
    /**
     * Holds 26 ids that rise one at a time from 2130969682, except that 2130969704 and 2130969706
     * are absent. The last id, 2130969709, therefore sits at position 25 rather than 27.
     */
    public static final int[] attrIdsG4 = new int[]{2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689,
            2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697,
            2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969705, 2130969707,
            2130969708, 2130969709};
    public static final int[] attrIdsH4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969050, 2130969059, 2130969714, 2130969769};
    public static final int[] attrIdsV4 = new int[]{2130969764};
    /**
     * Holds 65 ids, at positions 0 to 64, which is just enough for the largest position constant
     * here, idxLcI6 at 64. Its last id, 2130969675, is at position 64.
     */
    public static final int[] attrIdsX4 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968711, 2130968712, 2130968713, 2130968714,
            2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968901,
            2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968972, 2130968973, 2130968974,
            2130968975, 2130968976, 2130968977, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968987, 2130968990, 2130969072, 2130969073, 2130969074, 2130969075, 2130969080,
            2130969081, 2130969082, 2130969083, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
            2130969472, 2130969473, 2130969474, 2130969482, 2130969483, 2130969484, 2130969548, 2130969551,
            2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969673, 2130969674, 2130969675};
    public static final int[] attrIdsLcJ6 = new int[]{16842804, 2130968978, 2130968979};
    public static final int[] attrIdsN6 = new int[]{16842927, 16843072, 2130968729, 2130968811, 2130968812, 2130968872, 2130968873, 2130968874,
            2130968875, 2130968876, 2130968877, 2130969305, 2130969306, 2130969347, 2130969356, 2130969406,
            2130969407, 2130969479, 2130969668, 2130969670, 2130969671, 2130969802, 2130969808, 2130969809,
            2130969810, 2130969811, 2130969812, 2130969813, 2130969817, 2130969818};
    public static final int[] attrIdsO6 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
    public static final int[] attrIdsP6 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969880};
    public static final int[] attrIdsQ6 = new int[]{16842960, 2130968641, 2130968865, 2130968866, 2130968960, 2130969198, 2130969390, 2130969446,
            2130969644, 2130969881, 2130969883};
    public static final int[] attrIdsR6 = new int[]{2130968869, 2130969511, 2130969512, 2130969513, 2130969514};
    public static final int[] attrIdsS6 = new int[]{16842752, 16842970, 2130969428, 2130969431, 2130969780};
    /**
     * Holds three ids. 2130968655 and 2130968656 at positions 1 and 2 are also positions 1 and 2
     * of attrIdsD1, so those two indices read the same ids from both arrays while position 0
     * differs.
     */
    public static final int[] attrIdsT6 = new int[]{16842964, 2130968655, 2130968656};
    /**
     * Holds one id, 16842948, which also opens attrIdsLcQ1, attrIdsLcR1, attrIdsLcT1 and
     * attrIdsY1.
     */
    public static final int[] attrIdsU6 = new int[]{16842948};
    /**
     * Holds three ids. 16842960 opens it as well as attrIdsLcI, attrIdsY4 and attrIdsQ6, and it is
     * position 1 of attrIdsLcQ1 and attrIdsLcT1.
     */
    public static final int[] attrIdsV6 = new int[]{16842960, 16842994, 16842995};
}
