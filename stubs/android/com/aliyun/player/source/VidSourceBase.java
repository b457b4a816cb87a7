// Stand-in for Aliyun Player's VidSourceBase (com.aliyun.player.source): what every vid source carries.
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.ArrayList;
import java.util.List;

public abstract class VidSourceBase {

    /**
     * The SDK enum also has oss; this stub has only cdn.
     */
    public enum OutputType {
        cdn
    }

    private String region;
    private OutputType outputType;
    private long authTimeout;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definitions = new ArrayList<>();

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public OutputType getOutputType() {
        return outputType;
    }

    public void setOutputType(OutputType outputType) {
        this.outputType = outputType;
    }

    /** Seconds. */
    public long getAuthTimeout() {
        return authTimeout;
    }

    public void setAuthTimeout(long authTimeout) {
        this.authTimeout = authTimeout;
    }

    public VidPlayerConfigGen getPlayConfig() {
        return playConfig;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public List<Definition> getDefinitions() {
        return definitions;
    }

    public void setDefinition(List<Definition> definitions) {
        this.definitions = definitions != null ? new ArrayList<>(definitions) : new ArrayList<>();
    }
}
