/*
 * Maps the integer waypoint symbol codes that ImmutableAnnotation.createWaypoint receives to the
 * atlas symbols used to draw them. Each constant pairs a code from 0 to 79 with an
 * AnnotationAtlasSymbol. A static block fills SYMBOLS so that each code is its own array index,
 * and getAtlasSymbol reads that array with a bounds check. allValues returns every constant in
 * code order.
 */
package com.zendevan.mapengine.annotations;

/* all of the symbols for waypoints in the app */
public enum WaypointSymbol {
	/**
	 * Codes run from 0 to 79 with no gaps or repeats. SYMBOLS has one slot per constant, so a code
	 * at or above the constant count would throw during class initialization. A repeated code
	 * would overwrite one slot and leave another null.
	 */
	WaypointFlagRed(0, AnnotationAtlasSymbol.WaypointFlagRed),
	WaypointFlagYellow(1, AnnotationAtlasSymbol.WaypointFlagYellow),
	WaypointFlagGreen(2, AnnotationAtlasSymbol.WaypointFlagGreen),
	WaypointFlagBlue(3, AnnotationAtlasSymbol.WaypointFlagBlue),
	/**
	 * Codes 0 to 19 form five shapes of four colours each, ordered red, yellow, green, blue, so
	 * code = 4 × shape + colour; for example, WaypointCircleGreen is 4 × 2 + 2 = 10.
	 */
	WaypointTriangleRed(4, AnnotationAtlasSymbol.WaypointTriangleRed),
	WaypointTriangleYellow(5, AnnotationAtlasSymbol.WaypointTriangleYellow),
	WaypointTriangleGreen(6, AnnotationAtlasSymbol.WaypointTriangleGreen),
	WaypointTriangleBlue(7, AnnotationAtlasSymbol.WaypointTriangleBlue),
	WaypointCircleRed(8, AnnotationAtlasSymbol.WaypointCircleRed),
	WaypointCircleYellow(9, AnnotationAtlasSymbol.WaypointCircleYellow),
	WaypointCircleGreen(10, AnnotationAtlasSymbol.WaypointCircleGreen),
	WaypointCircleBlue(11, AnnotationAtlasSymbol.WaypointCircleBlue),
	WaypointCircleSmallRed(12, AnnotationAtlasSymbol.WaypointCircleSmallRed),
	WaypointCircleSmallYellow(13, AnnotationAtlasSymbol.WaypointCircleSmallYellow),
	WaypointCircleSmallGreen(14, AnnotationAtlasSymbol.WaypointCircleSmallGreen),
	WaypointCircleSmallBlue(15, AnnotationAtlasSymbol.WaypointCircleSmallBlue),
	/**
	 * The squares are shape 4, so WaypointSquareBlue is 4 × 4 + 3 = 19, the last code in the
	 * shape-and-colour block.
	 */
	WaypointSquareRed(16, AnnotationAtlasSymbol.WaypointSquareRed),
	WaypointSquareYellow(17, AnnotationAtlasSymbol.WaypointSquareYellow),
	WaypointSquareGreen(18, AnnotationAtlasSymbol.WaypointSquareGreen),
	WaypointSquareBlue(19, AnnotationAtlasSymbol.WaypointSquareBlue),
	/**
	 * Codes 20 to 23 are the letters A to D and 24 to 27 the numbers 1 to 4, so WaypointNumber1
	 * has code 24, not 1.
	 */
	WaypointLetterA(20, AnnotationAtlasSymbol.WaypointLetterA),
	WaypointLetterB(21, AnnotationAtlasSymbol.WaypointLetterB),
	WaypointLetterC(22, AnnotationAtlasSymbol.WaypointLetterC),
	WaypointLetterD(23, AnnotationAtlasSymbol.WaypointLetterD),
	WaypointNumber1(24, AnnotationAtlasSymbol.WaypointNumber1),
	WaypointNumber2(25, AnnotationAtlasSymbol.WaypointNumber2),
	WaypointNumber3(26, AnnotationAtlasSymbol.WaypointNumber3),
	WaypointNumber4(27, AnnotationAtlasSymbol.WaypointNumber4),
	/**
	 * From code 28 onward, codes just follow the declaration order with no further pattern.
	 */
	WaypointExclamation(28, AnnotationAtlasSymbol.WaypointExclamation),
	WaypointQuestionmark(29, AnnotationAtlasSymbol.WaypointQuestionmark),
	WaypointX(30, AnnotationAtlasSymbol.WaypointX),
	WaypointStop(31, AnnotationAtlasSymbol.WaypointStop),
	WaypointParking(32, AnnotationAtlasSymbol.WaypointParking),
	WaypointMedical(33, AnnotationAtlasSymbol.WaypointMedical),
	WaypointRailroad(34, AnnotationAtlasSymbol.WaypointRailroad),
	WaypointFood(35, AnnotationAtlasSymbol.WaypointFood),
	WaypointRestrooms(36, AnnotationAtlasSymbol.WaypointRestrooms),
	WaypointTrailSign(37, AnnotationAtlasSymbol.WaypointTrailSign),
	WaypointBuoyRed(38, AnnotationAtlasSymbol.WaypointBuoyRed),
	WaypointBuoyGreen(39, AnnotationAtlasSymbol.WaypointBuoyGreen),
	WaypointHouse(40, AnnotationAtlasSymbol.WaypointHouse),
	WaypointBuilding(41, AnnotationAtlasSymbol.WaypointBuilding),
	WaypointCar(42, AnnotationAtlasSymbol.WaypointCar),
	WaypointTruck(43, AnnotationAtlasSymbol.WaypointTruck),
	WaypointBoat(44, AnnotationAtlasSymbol.WaypointBoat),
	WaypointSailboat(45, AnnotationAtlasSymbol.WaypointSailboat),
	WaypointPlane(46, AnnotationAtlasSymbol.WaypointPlane),
	WaypointJet(47, AnnotationAtlasSymbol.WaypointJet),
	WaypointSnowmobile(48, AnnotationAtlasSymbol.WaypointSnowmobile),
	WaypointATV(49, AnnotationAtlasSymbol.WaypointATV),
	WaypointBridge(50, AnnotationAtlasSymbol.WaypointBridge),
	WaypointLighthouse(51, AnnotationAtlasSymbol.WaypointLighthouse),
	WaypointTower(52, AnnotationAtlasSymbol.WaypointTower),
	WaypointWindmill(53, AnnotationAtlasSymbol.WaypointWindmill),
	WaypointMine(54, AnnotationAtlasSymbol.WaypointMine),
	WaypointTent(55, AnnotationAtlasSymbol.WaypointTent),
	WaypointShelter(56, AnnotationAtlasSymbol.WaypointShelter),
	WaypointPicnicTable(57, AnnotationAtlasSymbol.WaypointPicnicTable),
	WaypointCampfire(58, AnnotationAtlasSymbol.WaypointCampfire),
	WaypointFaucet(59, AnnotationAtlasSymbol.WaypointFaucet),
	WaypointCamera(60, AnnotationAtlasSymbol.WaypointCamera),
	WaypointBinoculars(61, AnnotationAtlasSymbol.WaypointBinoculars),
	WaypointSkull(62, AnnotationAtlasSymbol.WaypointSkull),
	WaypointTreasureChest(63, AnnotationAtlasSymbol.WaypointTreasureChest),
	WaypointHiker(64, AnnotationAtlasSymbol.WaypointHiker),
	WaypointBiker(65, AnnotationAtlasSymbol.WaypointBiker),
	WaypointKayak(66, AnnotationAtlasSymbol.WaypointKayak),
	WaypointCanoe(67, AnnotationAtlasSymbol.WaypointCanoe),
	WaypointCrosscountryski(68, AnnotationAtlasSymbol.WaypointCrosscountryski),
	WaypointDownhillski(69, AnnotationAtlasSymbol.WaypointDownhillski),
	WaypointHunter(70, AnnotationAtlasSymbol.WaypointHunter),
	WaypointFish(71, AnnotationAtlasSymbol.WaypointFish),
	WaypointDuck(72, AnnotationAtlasSymbol.WaypointDuck),
	WaypointBird(73, AnnotationAtlasSymbol.WaypointBird),
	WaypointDeer(74, AnnotationAtlasSymbol.WaypointDeer),
	WaypointAnimalTracks(75, AnnotationAtlasSymbol.WaypointAnimalTracks),
	WaypointHorseshoe(76, AnnotationAtlasSymbol.WaypointHorseshoe),
	WaypointMountain(77, AnnotationAtlasSymbol.WaypointMountain),
	WaypointPinetree(78, AnnotationAtlasSymbol.WaypointPinetree),
	/**
	 * Code 79 is one less than the 80 constants, which is what keeps every code inside SYMBOLS and
	 * makes 79 the largest code getAtlasSymbol accepts.
	 */
	WaypointTree(79, AnnotationAtlasSymbol.WaypointTree),
	;
	//see inReachId
	private static final WaypointSymbol[] SYMBOLS = 
			new WaypointSymbol[WaypointSymbol.values().length];
	static {
		// values() returns the constants in declaration order, but each slot is chosen by the
		// constant's own code, so that order does not decide placement.
		for (WaypointSymbol symbol : WaypointSymbol.values()) {
			// For example, WaypointLetterA has code 20, so SYMBOLS[20] holds it and
			// getAtlasSymbol(20) returns AnnotationAtlasSymbol.WaypointLetterA.
			SYMBOLS[symbol.inReachId] = symbol;
		}
	}
	//index into SYMBOLS
	private final int inReachId;
	/**
	 * The atlas symbol that getAtlasSymbol returns for this constant's code.
	 */
	private final AnnotationAtlasSymbol atlasSymbol;
	/**
	 * Stores the code and atlas symbol; the code must be an unused index below the constant count,
	 * or the static block fails.
	 */
	WaypointSymbol(int id, AnnotationAtlasSymbol atlasSymbol) {
		this.inReachId = id;
		this.atlasSymbol = atlasSymbol;
	}
	/**
	 * Builds a new array on each call, so callers may change it freely; element i has code i for
	 * every i from 0 to 79.
	 */
	public static WaypointSymbol[] allValues() {
	    // This list is written out by hand and must be updated whenever a constant is added or
	    // moved, unlike values().
	    return new WaypointSymbol[] {
	      WaypointSymbol.WaypointFlagRed,
	      WaypointSymbol.WaypointFlagYellow,
	      WaypointSymbol.WaypointFlagGreen,
	      WaypointSymbol.WaypointFlagBlue,
	      WaypointSymbol.WaypointTriangleRed,
	      WaypointSymbol.WaypointTriangleYellow,
	      WaypointSymbol.WaypointTriangleGreen,
	      WaypointSymbol.WaypointTriangleBlue,
	      WaypointSymbol.WaypointCircleRed,
	      WaypointSymbol.WaypointCircleYellow,
	      WaypointSymbol.WaypointCircleGreen,
	      WaypointSymbol.WaypointCircleBlue,
	      WaypointSymbol.WaypointCircleSmallRed,
	      WaypointSymbol.WaypointCircleSmallYellow,
	      WaypointSymbol.WaypointCircleSmallGreen,
	      WaypointSymbol.WaypointCircleSmallBlue,
	      WaypointSymbol.WaypointSquareRed,
	      WaypointSymbol.WaypointSquareYellow,
	      WaypointSymbol.WaypointSquareGreen,
	      WaypointSymbol.WaypointSquareBlue,
	      WaypointSymbol.WaypointLetterA,
	      WaypointSymbol.WaypointLetterB,
	      WaypointSymbol.WaypointLetterC,
	      WaypointSymbol.WaypointLetterD,
	      WaypointSymbol.WaypointNumber1,
	      WaypointSymbol.WaypointNumber2,
	      WaypointSymbol.WaypointNumber3,
	      WaypointSymbol.WaypointNumber4,
	      WaypointSymbol.WaypointExclamation,
	      WaypointSymbol.WaypointQuestionmark,
	      WaypointSymbol.WaypointX,
	      WaypointSymbol.WaypointStop,
	      WaypointSymbol.WaypointParking,
	      WaypointSymbol.WaypointMedical,
	      WaypointSymbol.WaypointRailroad,
	      WaypointSymbol.WaypointFood,
	      WaypointSymbol.WaypointRestrooms,
	      WaypointSymbol.WaypointTrailSign,
	      WaypointSymbol.WaypointBuoyRed,
	      WaypointSymbol.WaypointBuoyGreen,
	      WaypointSymbol.WaypointHouse,
	      WaypointSymbol.WaypointBuilding,
	      WaypointSymbol.WaypointCar,
	      WaypointSymbol.WaypointTruck,
	      WaypointSymbol.WaypointBoat,
	      WaypointSymbol.WaypointSailboat,
	      WaypointSymbol.WaypointPlane,
	      WaypointSymbol.WaypointJet,
	      WaypointSymbol.WaypointSnowmobile,
	      WaypointSymbol.WaypointATV,
	      WaypointSymbol.WaypointBridge,
	      WaypointSymbol.WaypointLighthouse,
	      WaypointSymbol.WaypointTower,
	      WaypointSymbol.WaypointWindmill,
	      WaypointSymbol.WaypointMine,
	      WaypointSymbol.WaypointTent,
	      WaypointSymbol.WaypointShelter,
	      WaypointSymbol.WaypointPicnicTable,
	      WaypointSymbol.WaypointCampfire,
	      WaypointSymbol.WaypointFaucet,
	      WaypointSymbol.WaypointCamera,
	      WaypointSymbol.WaypointBinoculars,
	      WaypointSymbol.WaypointSkull,
	      WaypointSymbol.WaypointTreasureChest,
	      WaypointSymbol.WaypointHiker,
	      WaypointSymbol.WaypointBiker,
	      WaypointSymbol.WaypointKayak,
	      WaypointSymbol.WaypointCanoe,
	      WaypointSymbol.WaypointCrosscountryski,
	      WaypointSymbol.WaypointDownhillski,
	      WaypointSymbol.WaypointHunter,
	      WaypointSymbol.WaypointFish,
	      WaypointSymbol.WaypointDuck,
	      WaypointSymbol.WaypointBird,
	      WaypointSymbol.WaypointDeer,
	      WaypointSymbol.WaypointAnimalTracks,
	      WaypointSymbol.WaypointHorseshoe,
	      WaypointSymbol.WaypointMountain,
	      WaypointSymbol.WaypointPinetree,
	      WaypointSymbol.WaypointTree,
	    };
	}

	/**
	 * Turns a stored code into an atlas symbol by indexing SYMBOLS directly.
	 */
	public static AnnotationAtlasSymbol getAtlasSymbol(int wsValue) {
		// The bounds check makes out-of-range codes return null instead of throwing; for example,
		// -1 and 80 both give null, while 79 gives WaypointTree's symbol.
		if(wsValue >= 0 && wsValue < SYMBOLS.length) {
			return SYMBOLS[wsValue].atlasSymbol;
		} else {
			// This null becomes the waypoint annotation's symbol in createWaypoint.
			return null;
		}
	}
}
