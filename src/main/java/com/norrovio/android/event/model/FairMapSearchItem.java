package com.norrovio.android.event.model;

public class FairMapSearchItem {
	
	private String id = "";
	private String deName = "";
	private String enName = "";
	private String visible = "";
	private Coordinate coordiante;
	private boolean normalized;
	

	public FairMapSearchItem(String id, String deName, String enName, String xCoordinate, String yCoordinate, String visible) {
		this.id = id;
		this.deName = deName;
		this.enName = enName;
		this.visible = visible;
		// Parsing happens here. Null throws NullPointerException, and non-numeric text throws
		// NumberFormatException.
		this.coordiante = new Coordinate(Float.parseFloat(xCoordinate), Float.parseFloat(yCoordinate));
		normalized = false;
	}
	
	/**
	 * Mirrors the y-axis over half of a given parameter to normalize the coordinate-system. 
	 * Subsequent calls of this method will not re-normalize the coordinates. 
	 * @param yOffset Twice the mirror-axis for the y-coordiante
	 */
	public void normalizeCoords(int yOffset) {
		// Applies once only. Integer halving means 801 gives an axis of 400, so y 50 becomes 750.
		if (!normalized) {
			coordiante.mirrorY(yOffset/2);
			normalized = true;
		}
	}

	
	public String getDeName() {
		return deName;
	}
	
	public void setDeName(String deName) {
		this.deName = deName;
	}
	
	public String getEnName() {
		return enName;
	}
	
	public void setEnName(String enName) {
		this.enName = enName;
	}

	public Coordinate getCoordiante() {
		return coordiante;
	}

	public void setCoordiante(Coordinate coordiante) {
		this.coordiante = coordiante;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVisible() {
		return visible;
	}
	
	/**
	 * Only the exact string "1" counts as visible. Null, "true" or " 1" all give false.
	 */
	public boolean isVisible() {
		return "1".equals(visible);
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
	
}
