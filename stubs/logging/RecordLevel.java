// Stand-in for the Alibaba face SDK's record levels (not served).
package logging;

public enum RecordLevel {
    LOG_INFO
}
