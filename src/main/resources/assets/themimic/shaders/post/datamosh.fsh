#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Rows of the screen slide sideways by a per-row offset: the smeared look of a broken video frame.
void main() {
    float row = floor(texCoord.y * 48.0);
    float shift = (fract(sin(row * 12.9898) * 43758.5453) - 0.5) * 0.06;
    fragColor = texture(InSampler, vec2(fract(texCoord.x + shift), texCoord.y));
}
