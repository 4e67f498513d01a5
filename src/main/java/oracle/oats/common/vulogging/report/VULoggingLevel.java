/*
 * Four logging levels with numeric indexes spaced by five; getLevelFromIndex scans them in order
 * and returns null when no index matches.
 */
package oracle.oats.common.vulogging.report;

/**
 * VU Logging Levelled messages
 */
public enum VULoggingLevel{
	INFO(0),
	DEBUG(5),
	WARN(10),
	ERROR(15);
	private int m_levelIndex;
	VULoggingLevel(int levelIndex){
		m_levelIndex = levelIndex;
	}
	public int getLevelIndex(){
		return m_levelIndex;
	}
	public static VULoggingLevel getLevelFromIndex(int levelIndex){
		for(VULoggingLevel level: VULoggingLevel.values()){
			if(level.getLevelIndex()==levelIndex)
				return level;
		}
		return null;
	}
}
