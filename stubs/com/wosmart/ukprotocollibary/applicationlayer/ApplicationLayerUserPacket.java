// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerUserPacket: the wearer's profile.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerUserPacket {
    private boolean man;
    private int age;
    private int height;
    private int weight;

    public ApplicationLayerUserPacket(boolean man, int age, int height, int weight) {
        this.man = man;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ApplicationLayerUserPacket{man=" + man + ", age=" + age + ", height=" + height + ", weight=" + weight + "}";
    }
}
