#version 150

// Darkens the view to an ambient level, lit only inside the flashlight's cone and range.
uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform vec2 OutSize;
uniform vec4 BeamA; // cosInner, cosOuter, range, intensity
uniform vec4 BeamB; // near, far, tanY, ambient

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float z = texture(DepthSampler, texCoord).r * 2.0 - 1.0;
    float dist = 2.0 * BeamB.x * BeamB.y / (BeamB.y + BeamB.x - z * (BeamB.y - BeamB.x));
    vec2 ndc = texCoord * 2.0 - 1.0;
    vec3 dir = normalize(vec3(ndc.x * BeamB.z * OutSize.x / OutSize.y, ndc.y * BeamB.z, 1.0));
    float cone = smoothstep(BeamA.y, BeamA.x, dir.z);
    float reach = clamp(1.0 - dist / BeamA.z, 0.0, 1.0);
    fragColor = vec4(color * (BeamB.w + BeamA.w * cone * reach), 1.0);
}
